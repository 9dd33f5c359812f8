/*
 * Maps a trace severity, taken directly or from a device admin's configuration, to a Log4j level,
 * and applies one level to every logger configured in the current Log4j context and to its root
 * logger.
 */
package com.sap.tracelog.log4j;

import com.sap.tracelog.Admin;
import com.sap.tracelog.TraceSeverity;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;

public final class Log4jLevelMapping {
	private Log4jLevelMapping() {
	}

	public static void setAllLevels(final Level level) {
		// The cast needs Log4j Core as the active implementation, otherwise it throws
		// ClassCastException.
		final LoggerContext context = (LoggerContext) LogManager.getContext(false);
		for (final LoggerConfig logger : context.getConfiguration().getLoggers().values()) {
			Configurator.setLevel(logger.getName(), level);
		}
		Configurator.setRootLevel(level);
	}

	public static Level getLevel(final Admin.MutableDeviceAdmin admin) {
		return (getLevel(admin.config().traceSeverity()));
	}

	public static Level getLevel(final TraceSeverity traceSeverity) {
		// Switching on a null severity throws NullPointerException, and every severity other than
		// these three maps to DEBUG.
		switch (traceSeverity) {
		case None:
			return (Level.OFF);
		case Error:
			return (Level.ERROR);
		case Info:
			return (Level.INFO);
		default:
			return (Level.DEBUG);
		}
	}
}
