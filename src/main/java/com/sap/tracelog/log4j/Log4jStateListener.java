package com.sap.tracelog.log4j;

import com.sap.tracelog.Admin;
import com.sap.tracelog.LogosStateManager;

import org.apache.log4j.Logger;

public class Log4jStateListener extends Object implements LogosStateManager.IStateListener {
	public static void register(final Logger source) {
	}

	public static void register(final Logger source, final Admin.MutableDeviceAdmin admin) {
	}

	public Log4jStateListener(final Logger source) {
		super();
	}

	@Override
	public void stateChanged(final Admin.State state, final Admin.State old) {
	}

	@Override
	public boolean equals(final Object o) {
		return (true);
	}

	@Override
	public int hashCode() {
		return (37);
	}
}
