package com.sap.tracelog;

/**
 * A simple variable holder
 */
interface Var<T> {
	/**
	 * Read and write access to a single value of type T.
	 */
	public T get();

	public void set(T value);
}
