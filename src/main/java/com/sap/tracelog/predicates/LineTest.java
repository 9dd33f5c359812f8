/*
 * Matches events whose source line equals a fixed number, and compares and hashes by that number,
 * so equal tests from separate parses act as the same key.
 */
package com.sap.tracelog.predicates;

import com.sap.tracelog.EventInfo;

/**
 * Tests the source line of an event: <code>line == 42</code>.
 */
public final class LineTest implements Function<Boolean> {
	private final int line;
	public LineTest(final int line) {
		this.line = line;
	}
	@Override public Boolean execute(final EventInfo eventInfo) {
		return eventInfo.line() == line;
	}
	@Override public boolean equals(final Object o) {
		return o instanceof LineTest && line == ((LineTest)o).line;
	}
	@Override public int hashCode() {
		return line;
	}
}
