/*
 * Common base for typed expressions. It stores the type, makes eval() compute the value and
 * discard it, and prints the current value through the type's image.
 */
package com.sap.tracelog;

import com.sap.tracelog.util.Unchecked;

abstract class AbstractRhs<T> extends AbstractVoid implements Rhs<T> {
  private final Type<T> type;

  AbstractRhs(Type<T> type) {
    this.type = type;
  }

  @Override public final Type<T> type() { return type; }
  @Override public final void eval() throws Parser.EvalException { val(); }

  @Override
  public final <U> Rhs<U> asRhs(Type<U> type) {
    // The view succeeds when the requested class equals this type's class or is a supertype of it,
    // otherwise null; a type whose class is Object accepts any expression.
    if (type.clazz().isAssignableFrom(type().clazz())) return Unchecked.cast(this);
    return null;
  }

  @Override public final Rhs<T> asRhs() { return this; }
  @Override public Lhs<T> asLhs() { return null; }

  @Override
  public String toString() {
    // Printing evaluates the expression, so an evaluation failure shows a marker instead of
    // throwing.
    try { return type().image(val()); }
    catch(Parser.EvalException e) { return "#EvalError"; }
  }
}
