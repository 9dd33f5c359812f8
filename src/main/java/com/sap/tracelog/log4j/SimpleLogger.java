/*
 * Package-private log4j Logger subclass that adds no behaviour beyond its named constructor.
 */
package com.sap.tracelog.log4j;

import org.apache.log4j.Logger;

class SimpleLogger extends Logger {
	SimpleLogger(final String aName) {
		super(aName);
	}
}
