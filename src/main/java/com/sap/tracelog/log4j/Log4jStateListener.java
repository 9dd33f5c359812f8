/*
 * Forwards device-admin state changes to log4j by mapping the new config's trace severity to a
 * log4j level and passing it to Log4jLevelMapping.setAllLevels.
 */
package com.sap.tracelog.log4j;

import com.sap.tracelog.Admin;
import com.sap.tracelog.LogosStateManager;

import org.apache.log4j.Logger;

public class Log4jStateListener extends Object implements LogosStateManager.IStateListener {
	public static void register(final Logger source) {
		register(source, Admin.mainDeviceAdmin());
	}

	public static void register(final Logger source, final Admin.MutableDeviceAdmin admin) {
		admin.registerStateListener(new Log4jStateListener(source));
	}

	/**
	 * The source logger is not kept.
	 */
	public Log4jStateListener(final Logger source) {
		super();
	}

	@Override
	public void stateChanged(final Admin.State state, final Admin.State old) {
		Log4jLevelMapping.setAllLevels(Log4jLevelMapping.getLevel(state.config().traceSeverity()));
	}

	@Override
	public boolean equals(final Object o) {
		// Any two instances compare equal, matching the constant hash code below.
		return (o instanceof Log4jStateListener);
	}

	@Override
	public int hashCode() {
		return (37);
	}
}
