/*
 * Combines two boolean event predicates with short-circuit OR, so the right one runs only when the
 * left returns false.
 */
package com.sap.tracelog.predicates;

import com.sap.tracelog.EventInfo;

public final class Or implements Function<Boolean> {
	private final Function<Boolean> left;
	private final Function<Boolean> right;
	public Or(final Function<Boolean> left, final Function<Boolean> right) {
		this.left  = left;
		this.right = right;
	}
	@Override public Boolean execute(final EventInfo eventInfo) {
		return left.execute(eventInfo) || right.execute(eventInfo);
	}
	@Override public boolean equals(final Object o) {
		if (!(o instanceof Or)) {
			return false;
		}
		final Or that = (Or)o;
		// Operand order counts, so Or(a, b) equals Or(b, a) only when a equals b.
		return left.equals(that.left) && right.equals(that.right);
	}
	@Override public int hashCode() {
		// Example: operand hashes 1 and 5 give 1 * 31 + 5 + 2 = 38.
		return left.hashCode() * 31 + right.hashCode() + 2;
	}
}
