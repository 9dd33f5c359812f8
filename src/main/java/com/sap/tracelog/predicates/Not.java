/*
 * Negates a boolean event predicate; two negations are equal when their wrapped predicates are
 * equal.
 */
package com.sap.tracelog.predicates;

import com.sap.tracelog.EventInfo;

public final class Not implements Function<Boolean> {
	private final Function<Boolean> pred;
	public Not(final Function<Boolean> pred) {
		this.pred = pred;
	}
	@Override public Boolean execute(final EventInfo eventInfo) {
		return !pred.execute(eventInfo);
	}
	@Override public boolean equals(final Object o) {
		return o instanceof Not && pred.equals(((Not)o).pred);
	}
	@Override public int hashCode() {
		// The bitwise complement always differs from the operand's hash, so a negation and its
		// operand do not share a hash.
		return ~pred.hashCode();
	}
}
