/*
 * Base for binary expressions. It evaluates the left operand, then the right, and passes both
 * values to the subclass's two-argument val.
 */
package com.sap.tracelog;

abstract class AbstractBinaryRhs<T, X, Y> extends AbstractRhs<T> {
	private final Rhs<X> x;
	private final Object op;
	private final Rhs<Y> y;

	AbstractBinaryRhs(Type<T> type, Rhs<X> x, Object op, Rhs<Y> y) {
		super(type);
		this.x = x;
		this.op = op;
		this.y = y;
	}

	public abstract T val(X x, Y y) throws Parser.EvalException;

	@Override
	public final T val() throws Parser.EvalException {
		X xVal = x.val();
		Y yVal = y.val();
		return val(xVal, yVal);
	}

	@Override
	public final String toString() {
		// Always fully parenthesised: operands a and b with op + print as (a + b).
		return String.format("(%s %s %s)", x, op, y);
	}
}
