/*
 * Default base where every conversion returns null until a subclass overrides asRhs or asLhs.
 */
package com.sap.tracelog;

abstract class AbstractVoid implements Void {
	@Override public <U> Rhs<U> asRhs(Type<U> type) { return null; }
	@Override public Rhs<?> asRhs() { return null; }
	@Override public Lhs<?> asLhs() { return null; }
	/**
	 * The typed Lhs view is built from asRhs(type), so it is null unless that typed view exists
	 * and is assignable.
	 */
	@Override public final <U> Lhs<U> asLhs(Type<U> type) { Rhs<U> xu = asRhs(type); return xu == null ? null : xu.asLhs(); }
	@Override public abstract String toString();
}
