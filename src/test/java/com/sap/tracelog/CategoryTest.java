/*
 * Checks how the main device's trace and log severities decide which events are written, reading
 * the .glf records back through the base class helpers. The two event categories fill separate
 * columns, and wouldTrace must agree with the same severities. State listeners see configuration
 * changes, and after-filtering listeners see only passed events and may rewrite their message and
 * event info before they are written.
 */
package com.sap.tracelog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class CategoryTest extends GlfTestBase {
	@Before
	public void traceDebugAndLogWarning() {
		admin.traceSeverity(TraceSeverity.Debug);
		admin.logSeverity(LogSeverity.Warning);
	}

	@Test
	public void devTraceFillsTraceColumnAndAdminLogTheLogColumn() throws Exception {
		DevTrace.Debug("debug");
		DevTrace.Path("path");
		DevTrace.Info("info");
		DevTrace.Error("error");
		AdminLog.Info("admin info"); // below the log severity Warning
		AdminLog.Warning("admin warning");
		AdminLog.Error("admin error");
		AdminLog.Fatal("admin fatal");

		assertEquals(
				"[debug, path, info, error, admin warning, admin error, admin fatal]",
				column(TEXT).toString());
		// A record holds a single space in the column of the category it does not belong to.
		assertArrayEquals(new String[] { "Debug", "Path", "Information", "Error", " ", " ", " " },
				column(TRACE).toArray());
		assertArrayEquals(new String[] { " ", " ", " ", " ", "Warning", "Error", "Fatal" },
				column(LOG).toArray());
	}

	@Test
	public void wouldTraceFollowsSeveritiesAndActivation() {
		admin.traceSeverity(TraceSeverity.Error);
		admin.logSeverity(LogSeverity.None);
		// Info lies below the Error trace severity and Error meets it, so only the second would be
		// traced.
		assertFalse(DevTrace.INFO.wouldTrace());
		assertTrue(DevTrace.ERROR.wouldTrace());
		assertFalse(AdminLog.FATAL.wouldTrace()); // log severity None logs nothing
		assertTrue(DevTrace.DEBUG.fussy().wouldTrace()); // activation beats the filter
		assertFalse(EventInfo.Error.silent().wouldTrace());

		admin.logSeverity(LogSeverity.Error);
		assertTrue(AdminLog.FATAL.wouldTrace());
		assertFalse(AdminLog.WARNING.wouldTrace());
	}

	@Test
	public void listenersSeeStateChangesAndPassedEvents() throws Exception {
		final List<String> seen = new ArrayList<String>();
		LogosStateManager.IStateListener stateListener = new LogosStateManager.IStateListener() {
			public void stateChanged(Admin.State current, Admin.State previous) {
				seen.add(current.config().traceSeverity() + "<-" + (previous == null ? null : previous.config().traceSeverity()));
			}
		};
		Admin.TraceEventListener eventListener = new Admin.TraceEventListener() {
			public void onTraceEvent(Admin.TraceEvent event) {
				seen.add(String.valueOf(event.message()));
				if ("replace me".equals(event.message())) {
					event.message("replaced");
					event.eventInfo(event.eventInfo().Error());
				}
			}
		};
		LogosStateManager reloading = new LogosStateManager(admin.state()); // a new manager reloads its state first
		// Registering calls the listener once with the current state and a null previous state,
		// which gives both Debug<-null entries. The later changes to Error and Info come after
		// unregistering and are not seen.
		reloading.registerStateListener(stateListener);
		reloading.unregisterStateListener(stateListener);
		admin.registerStateListener(stateListener);
		admin.traceSeverity(TraceSeverity.Info);
		admin.unregisterStateListener(stateListener);
		admin.traceSeverity(TraceSeverity.Error);
		admin.traceSeverity(TraceSeverity.Info);

		admin.addAfterFilteringListener(eventListener);
		try {
			TraceLog.M("plain");
			// S falls below the Info trace severity, so the after-filtering listener never gets
			// it.
			TraceLog.S("filtered out");
			TraceLog.M("replace me");
		} finally {
			admin.removeAfterFilteringListener(eventListener);
		}
		TraceLog.M("not seen");

		assertEquals("[Debug<-null, Debug<-null, Info<-Debug, plain, replace me]", seen.toString());
		// The rewritten event is written with Error severity, shown as E. The message traced after
		// the listener is removed is written but not reported.
		assertEquals("[plain, replaced, not seen]", column(TEXT).toString());
		assertEquals("[ , E,  ]", column(SEVERITY).toString());
	}
}
