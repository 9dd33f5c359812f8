/*
 * Applies one of four string comparisons between an event attribute and a fixed value. Equality
 * and hash cover attribute, operation and value, so a predicate parsed twice finds the same entry.
 */
package com.sap.tracelog.predicates;

import com.sap.tracelog.EventInfo;

/**
 * Tests a string attribute of an event: <code>file == "x"</code>, <code>unit.starts_with("x")</code>,
 * <code>func.ends_with("x")</code>, <code>csn_component.contains("x")</code>.
 */
public final class StrTest implements Function<Boolean> {
	public enum Op {
		Equals, StartsWith, EndsWith, Contains;
		/**
		 * x is the event's attribute and y the fixed value; for example, EndsWith on "rerun" with
		 * "run" is true, and on "running" it is false.
		 */
		boolean test(final String x, final String y) {
			switch(this) {
			case Equals    : return x.equals(y);
			case StartsWith: return x.startsWith(y);
			case EndsWith  : return x.endsWith(y);
			case Contains  : return x.contains(y);
			default        : return false;
			}
		}
	}
	private final Attribute attribute;
	private final Op        op;
	private final String    value;
	public StrTest(final Attribute attribute, final Op op, final String value) {
		this.attribute = attribute;
		this.op        = op;
		this.value     = value;
	}
	/**
	 * A null attribute makes the test false before op.test is reached, so an event without, for
	 * example, a unit never matches.
	 */
	@Override public Boolean execute(final EventInfo eventInfo) {
		final String x = attribute.execute(eventInfo);
		return x != null && op.test(x, value);
	}
	@Override public boolean equals(final Object o) {
		if (!(o instanceof StrTest)) {
			return false;
		}
		final StrTest that = (StrTest)o;
		return attribute == that.attribute && op == that.op && value.equals(that.value);
	}
	@Override public int hashCode() {
		return (attribute.hashCode() * 31 + op.hashCode()) * 31 + value.hashCode();
	}
}
