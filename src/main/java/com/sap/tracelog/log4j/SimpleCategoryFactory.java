/*
 * Log4j logger factory that creates a new SimpleLogger for each requested name.
 */
package com.sap.tracelog.log4j;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggerFactory;

public class SimpleCategoryFactory implements LoggerFactory {
	@Override
	public Logger makeNewLoggerInstance(final String aName) {
		return (new SimpleLogger(aName));
	}
}
