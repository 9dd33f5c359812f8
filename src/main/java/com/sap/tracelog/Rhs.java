/*
 * Typed expression that can be evaluated to a value, failing with EvalException.
 */
package com.sap.tracelog;

interface Rhs<T> extends Expr {
    @Override public Type<T> type();
    public T val() throws Parser.EvalException;
    @Override public Lhs<T> asLhs();
}
