/*
 * Base for typed variables holding Comparable values; asLhs wraps the variable as an assignable
 * expression.
 */
package com.sap.tracelog;

/**
 * @param <T> Value type of the variable
 */
abstract class AbstractVar<T extends Comparable<T>> implements Var<T> {
  final Type<T> type;

  AbstractVar(Type<T> type) {
    this.type = type;
  }

  public final Lhs<T> asLhs() {
    // Each call builds a new wrapper whose var() is this variable and which prints as the variable
    // does.
    return new AbstractLhs<T>(type) {
      @Override public final Var<T> var() { return AbstractVar.this; }
      @Override public final String toString() { return var().toString(); }
    };
  }

  @Override
  public abstract String toString();
}
