/*
 * Keeps a final reference to an owner, so the owner stays reachable as long as the wrapper does; a
 * missing owner defaults to null and a missing impl to 0.
 */
package com.sap.tracelog.jninja;

public abstract class AbstractOwnedWrapper extends AbstractWrapper {
	private final Object owner;

	protected AbstractOwnedWrapper() {
		this(0L, null);
	}

	protected AbstractOwnedWrapper(Object owner) {
		this(0L, owner);
	}

	protected AbstractOwnedWrapper(long impl) {
		this(impl, null);
	}

	protected AbstractOwnedWrapper(long impl, Object owner) {
		super(impl);
		this.owner = owner;
	}
}
