/*
 * Severity levels in ascending order, where value numbers them from -1 for None upward and
 * toString gives the one-letter trace-log text.
 */
package com.sap.tracelog;

public enum Sev {
	None(" "),
	Success(" "),
	Warning("W"),
	Error("E"),
	Assert("A");
	
	final int value;
	private final String traceLogText;
	
	Sev(String traceLogText) {
		// E.g. Warning has ordinal 2, so value 1, and of(1) indexes values()[2] back to Warning.
		this.value = ordinal() - 1/*None*/;
		this.traceLogText = traceLogText;
	}
	
	static Sev of(int value) {
		return values()[value + 1/*None*/];
	}


	@Override public String toString() { return traceLogText; }
	
	private static boolean assertionCheck() {
		int lastSevValue = Integer.MIN_VALUE;
		for(Sev curSev : Sev.values()) {
			assert curSev.value > lastSevValue;
			lastSevValue = curSev.value;
		}
		for(Sev curSev : Sev.values()) {
			assert curSev == of(curSev.value);
		}
		return true;
	}
	
	static {
		// The checks only run when assertions are enabled.
		assert(assertionCheck());
	}
	
}
