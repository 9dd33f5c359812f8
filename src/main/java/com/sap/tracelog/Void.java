/*
 * Evaluates for effect; also convertible to Rhs or Lhs, optionally typed.
 */
package com.sap.tracelog;

interface Void {
	public void eval() throws Parser.EvalException;

	public Rhs<?> asRhs();

	public Lhs<?> asLhs();

	public <U> Rhs<U> asRhs(Type<U> type);

	public <U> Lhs<U> asLhs(Type<U> type);
}
