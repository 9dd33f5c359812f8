/*
 * Base for unary operator expressions. The operand is evaluated and its value is handed to the
 * subclass's one-argument val.
 */
package com.sap.tracelog;

abstract class AbstractUnaryRhs<T, X> extends AbstractRhs<T> {
  /**
   * Set by which constructor runs: op-then-operand gives prefix, operand-then-op gives postfix.
   */
  private final boolean postfix;
  private final Object op;
  private final Rhs<X> x;

  AbstractUnaryRhs(Type<T> type, Object op, Rhs<X> x) {
    super(type);
    this.postfix = false;
    this.op = op;
    this.x = x;
  }

  AbstractUnaryRhs(Type<T> type, Rhs<X> x, Object op) {
    super(type);
    this.postfix = true;
    this.op = op;
    this.x = x;
  }

  public abstract T val(X x);

  @Override
  public final T val() throws Parser.EvalException {
    X xVal = x.val();
    return val(xVal);
  }

  @Override
  public final String toString() {
    // With op ! and operand x, postfix prints (x)! and prefix prints !(x).
    if (postfix) return String.format("(%s)%s", x, op);
    return String.format("%s(%s)", op, x);
  }
}
