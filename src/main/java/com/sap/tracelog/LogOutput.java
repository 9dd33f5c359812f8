/*
 * Base class for log writers: doHeader and doFooter fix the order in which subclasses' hooks run
 * around a message, and subclasses supply the PrintWriter.
 */
package com.sap.tracelog;

import java.io.PrintWriter;

abstract class LogOutput {

	void doHeader(Config config, Logger logger, int rank) {
		doLogHeader(config);
		doMessageHeader(logger, rank);
	}

	void doFooter(Config config) {
		doMessageFooter();
		doLogFooter(config);
	}

	abstract PrintWriter getPrintWriter();

	
/**
 * Header formatting helpers.
 * 
 *
 */
	final static class Header {

		// scope tags

		static char scopeChar(ScopeTag tag) {
			// Any tag other than Open or Close, including a plain one, prints as a blank.
			switch (tag) {
				case Open:  return '{';
				case Close: return '}';
				default:    return ' ';
			}
		}
	}

	/// overridable hooks
	protected void doLogHeader(Config config)         { }
	protected void doMessageHeader(Logger msg, int n) { }
	/**
	 * The default footer only ends the line on the subclass's writer.
	 */
	protected void doMessageFooter()                  { getPrintWriter().println(); }
	protected void doLogFooter(Config config)         { }
	
	public abstract void close();
}
