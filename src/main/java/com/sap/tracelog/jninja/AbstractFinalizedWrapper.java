/*
 * Wrapper whose subclasses define destroy, which is run when the garbage collector calls finalize.
 */
package com.sap.tracelog.jninja;

public abstract class AbstractFinalizedWrapper extends AbstractWrapper {

	protected AbstractFinalizedWrapper() {
		super();
	}

	protected AbstractFinalizedWrapper(long impl) {
		super(impl);
	}

	public abstract void destroy();

	public void finalize() {
		destroy();
	}

}
