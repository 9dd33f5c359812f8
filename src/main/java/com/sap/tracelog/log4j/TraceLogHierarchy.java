/*
 * Log4j hierarchy that serves as its own factory: getLogger(name) routes through
 * makeNewLoggerInstance, so newly created loggers are TraceLogLogger instances.
 */
package com.sap.tracelog.log4j;

import org.apache.log4j.Hierarchy;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public class TraceLogHierarchy extends Hierarchy implements LoggerFactory {
	public TraceLogHierarchy(final Logger root) {
		super(root);
	}

	@Override
	public Logger getLogger(final String aName) {
		return (super.getLogger(aName, this));
	}

	@Override
	public Logger makeNewLoggerInstance(final String aName) {
		return (new TraceLogLogger(aName));
	}
}
