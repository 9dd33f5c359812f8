/*
 * Checks Duration's text. Fields below the largest non-zero one are printed even when they are
 * zero, and a precision shorter than the text truncates it, marking the cut with '*'.
 */
package com.sap.tracelog.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Scopes print their time SPENT as a Duration. */
public class DurationTest {
	@Test
	public void prettyKeepsZeroFieldsBelowALargerOne() {
		assertEquals("01:00:05.000", Duration.Hour.add(Duration.Second.multiply(5L)).toString());
		// A day prints as "1::" followed by zeroed hours, minutes and seconds.
		assertEquals("1::00:00:00.000", Duration.Day.toString());
		assertEquals("01:05.000", Duration.Minute.add(Duration.Second.multiply(5L)).toString());
	}

	@Test
	public void precisionCutsOnlyALongerTextAndMarksIt() {
		// Precision 6 equals the text's length, so nothing is cut.
		assertEquals("01.000", String.format("%.6s", Duration.Second));
		// Precision 5 keeps four characters plus the '*' marker.
		assertEquals("01.0*", String.format("%.5s", Duration.Second));
		// Precision 0 gives an empty string with no marker.
		assertEquals("", String.format("%.0s", Duration.Second));
	}
}
