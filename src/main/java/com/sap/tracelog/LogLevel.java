package com.sap.tracelog;

/**
 * Defines a unified Log Level (LL).
 * 
 *  LL_None:    TS=None,  LS=None
 *  LL_Low:     TS=Error, LS=Error
 *  LL_Medium:  TS=Error, LS=Information
 *  LL_High:    TS=Debug, LS=Information
 * 
 * 
 */
public enum LogLevel {
	/**
	 * Each level pairs a trace threshold with a log threshold. Medium keeps traces at Error but
	 * lets Info logs through.
	 */
	None   (TraceSeverity.None, LogSeverity.None),
	Low    (TraceSeverity.Error, LogSeverity.Error),
	Medium (TraceSeverity.Error, LogSeverity.Info),
	High   (TraceSeverity.Debug, LogSeverity.Info),
	;

	public final TraceSeverity ts;
	public final LogSeverity ls;
	
	LogLevel(TraceSeverity ts, LogSeverity ls) {
		this.ts = ts;
		this.ls = ls;
	}
}
