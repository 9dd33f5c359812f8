package com.sap.tracelog;

/**
 * This enum is used to specify the severity of a trace object
 */
public enum TraceSeverity {
	/** No trace severity (the event is not a trace). */
	None(" ", -1),
	/** Of interest for developers. */
	Debug("Debug", 3),
	/** Path tracing. Like Info, but rather for experts. Of interest for function entry/exit points during calls. */
	Path("Path", 2),
	/** Informational. Of interest to someone who wants to get a rough idea what is going on. */
	Info("Information", 1),
	/**
	 * Exceptional cases which really should not occur in regular runs. Typically software errors. Should always be
	 * analyzed.
	 */
	Error("Error", 0);
	public final int value;
	private final String text;

	TraceSeverity(String text, int value) {
		this.text = text;
		this.value = value;
	}

	String getText() {
		return text;
	}

	/**
	 * Non-trace events always map to None. A Manual scope tag is checked first, so even an Error
	 * event in a Manual scope maps to Path.
	 */
	static TraceSeverity valueOf(EventInfo ei) {
		if (ei.isTrace()) {
			if (ei.scopeTag() == ScopeTag.Manual) {
				return Path;
			}
			if (ei.severity().compareTo(Sev.Error) >= 0) {
				return Error;
			}
			if (ei.importance() == Imp.XS || ei.importance() == Imp.S) {
				return Debug;
			}
			return Info;
		}
		return None;
	}

	static TraceSeverity of(int value) {
		if (value == -1) {
			return None;
		}
		// values 3..0 map onto the declaration order Debug..Error
		int ordinal = Math.abs(value - values().length + 1);
		// This relies on exactly five constants in this order. With length 5 the formula is |value
		// - 4|: 3 gives 1 (Debug) and 0 gives 4 (Error). Other inputs are not rejected: 4 gives
		// None and 9 throws.
		return values()[ordinal];
	}
}
