package com.sap.tracelog;

/**
 * Defines the unified Log Severity (LS).
 */
public enum LogSeverity {
	None        (" ", -1),
	Info        ("Information", 3),
	Warning     ("Warning", 2),
	Error       ("Error", 1),
	Fatal       ("Fatal", 0);   

	public int value;
	private final String text;
		
	LogSeverity(String text, int value) {
		this.text  = text;
		this.value = value;
	}

	String getText() { 
		return text; 
	}


	/**
	 * convert a severity int value to an enum; -1 maps to None.
	 */
	static LogSeverity of(int value) {
		if (value == -1) return None;
		// Reverses value to ordinal: 3 gives Info, 0 gives Fatal. Here abs(value - 4) gives 1 for
		// 3 and 4 for 0.
		int ordinal = Math.abs(value - LogSeverity.values().length + 1);
		return LogSeverity.values()[ordinal];
	}
	
}
