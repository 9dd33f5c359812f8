/*
 * Base for assignable expressions. Reading the value delegates to the variable from var(), and
 * asLhs returns the expression itself.
 */
package com.sap.tracelog;

abstract class AbstractLhs<T> extends AbstractRhs<T> implements Lhs<T> {
	AbstractLhs(Type<T> type) { super(type); } 

	@Override public final Lhs<T> asLhs() { return this; }
	@Override public final T val() throws Parser.EvalException { return var().get(); }
}
