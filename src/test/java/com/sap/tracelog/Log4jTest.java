/*
 * Checks that a log4j logger registered for state changes takes its level from the main device's
 * trace severity. During an incoming call whose passport is valid hex, the level is raised to
 * DEBUG. levelDuringCall wraps a serialized call in beforeIncomingCall and afterIncomingCall and
 * reads the level between them. The listener is unregistered after each test.
 */
package com.sap.tracelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;
import com.sap.tracelog.log4j.Log4jStateListener;
import com.sap.tracelog.log4j.SimpleCategoryFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Test;

/** Traces into a folder of its own (GlfTestBase saves and restores the main device's config). */
public class Log4jTest extends GlfTestBase {
	private final Logger logger = Logger.getLogger("app", new SimpleCategoryFactory());

	@After
	public void unregister() {
		admin.unregisterStateListener(new Log4jStateListener(null));
	}

	/** The logger's level during an incoming call that carries the passport. */
	private Level levelDuringCall(String passport) {
		Interceptors.MutableCall call = Interceptors.Call.Make.call();
		call.passport(passport);
		assertTrue(Interceptors.beforeIncomingCall(Serialization.toString(call), Context.StepName.Make.stepName("S", "m"),
				TraceLog.M.title("t")));
		Level during = logger.getEffectiveLevel();
		Interceptors.afterIncomingCall(null);
		return during;
	}

	@Test
	public void log4jLevelsFollowTheTraceSeverityAndCallsWithAPassport() {
		Log4jStateListener.register(logger);
		admin.traceSeverity(TraceSeverity.Debug);
		// Debug maps to DEBUG, None to OFF and Info to INFO.
		assertEquals(Level.DEBUG, logger.getEffectiveLevel());
		admin.traceSeverity(TraceSeverity.None);
		assertEquals(Level.OFF, logger.getEffectiveLevel());
		admin.traceSeverity(TraceSeverity.Info);
		assertEquals(Level.INFO, logger.getEffectiveLevel());

		String passport = ConvertHelper.byteArrayToHex(EncodeDecode.encodeBytePassport(new DSRPassport(), new byte[16], 1));
		// Inside the call the level is DEBUG, and afterwards it falls back to INFO.
		assertEquals(Level.DEBUG, levelDuringCall(passport));
		assertEquals(Level.INFO, logger.getEffectiveLevel());
		Scope.Scoper serving = TraceLog.M.scope("serving"); // the thread keeps its context between calls
		try {
			assertEquals(Level.DEBUG, levelDuringCall(passport));
			assertEquals(Level.INFO, levelDuringCall("")); // the context still holds the passport of the call before
			assertEquals(Level.DEBUG, levelDuringCall(passport));
		} finally {
			serving.close();
		}
		// Outside a scope, a passport that is not hex leaves the level at INFO.
		assertEquals(Level.INFO, levelDuringCall("NOTHEX"));
		assertEquals(Level.INFO, logger.getEffectiveLevel());
	}
}
