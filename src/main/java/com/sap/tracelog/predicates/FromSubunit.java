package com.sap.tracelog.predicates;

import com.sap.tracelog.EventInfo;

/**
 * <code>from_subunit("com.example")</code>: the event comes from the given unit (class or package)
 * or from one nested in it.
 */
public final class FromSubunit implements Function<Boolean> {
	private final String unit;
	public FromSubunit(final String unit) {
		this.unit = unit;
	}
	@Override public Boolean execute(final EventInfo eventInfo) {
		final String x = eventInfo.unit();
		return x != null && (x.equals(unit) || x.startsWith(unit + ".") || x.startsWith(unit + "$"));
	}
	@Override public boolean equals(final Object o) {
		return o instanceof FromSubunit && unit.equals(((FromSubunit)o).unit);
	}
	@Override public int hashCode() {
		return unit.hashCode();
	}
}
