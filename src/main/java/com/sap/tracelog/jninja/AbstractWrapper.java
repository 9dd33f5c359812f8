/*
 * Stores an unchangeable long impl; hashCode returns its low 32 bits, and clone always throws
 * CloneNotSupportedException.
 */
package com.sap.tracelog.jninja;

abstract class AbstractWrapper {
	private final long impl;

	protected AbstractWrapper() {
		this(0L);
	}

	protected AbstractWrapper(long impl) {
		this.impl = impl;
	}

	public final int hashCode() {
		return (int) impl;
	}

	protected final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
}
