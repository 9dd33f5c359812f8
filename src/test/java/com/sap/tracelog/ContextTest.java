/*
 * Checks the per-thread context that a scope opens. Inside a scope, user, action ID, context
 * variables, settings and a passport can be set; they show up in later records and through
 * PassportGetter, and closing the scope invalidates the context. Outside a scope every update
 * returns false and reads are empty. The passport is built as hex from an encoded passport with a
 * fixed connection ID and counter 5.
 */
package com.sap.tracelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;
import com.sap.tracelog.introscope.PassportGetter;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ContextTest extends GlfTestBase {
	@Test
	public void contextValuesAreReadBackAndWritten() throws Exception {
		// Sixteen bytes of 7 serve as the connection ID, and the counter 5 later shows in the
		// DSR_COUNTER column.
		byte[] connectionId = new byte[16];
		Arrays.fill(connectionId, (byte) 7);
		String passport = ConvertHelper.byteArrayToHex(EncodeDecode.encodeBytePassport(new DSRPassport(), connectionId, 5));

		Scope.Scoper scope = TraceLog.M.scope("work");
		Context.ContextUpdater updater = Context.Updater.get();
		assertTrue(updater.setUser("alice"));
		assertTrue(updater.setActionID("action-1"));
		assertTrue(updater.setContextVar("k", 42));
		// A string that is no passport is still accepted, and the record traced after it leaves
		// the passport columns empty.
		assertTrue(updater.setPassport("not a passport"));
		TraceLog.M("no passport");
		assertTrue(updater.setPassport(passport));
		Context.ContextInfo info = Context.Info.get();
		assertTrue(info.setAdministrator("root")); // settings are set through the info view
		assertTrue(info.setContextSetting("mode", "fast"));
		TraceLog.M("with passport");

		// setUser and setActionID store ordinary context variables under the names USER and
		// ActionID, beside the plain variable k.
		assertEquals("{ActionID=action-1, USER=alice, k=42}", info.contextVars().toString());
		assertEquals("{ADMINISTRATOR=root, mode=fast}", info.contextSettings().toString());
		assertEquals(passport, info.passport());
		assertEquals("fast", updater.contextSetting("mode"));
		assertEquals(passport, PassportGetter.getInstance().toString());
		assertEquals("42", PassportGetter.getContextVar("k"));
		assertEquals("root", PassportGetter.getContextSetting(Context.settingNameADMINISTRATOR));
		// Taken before the scope closes, because closing makes the context invalid.
		PassportInfo pinfo = Context.getData().passportInfo();
		scope.close();
		assertFalse(Context.Info.get().isValid());
		assertEquals("", PassportGetter.getContextVar("k"));

		List<String[]> r = records();
		// The two messages are the second and third of the file's records.
		String[] noPassport = r.get(1), withPassport = r.get(2);
		assertEquals("no passport", noPassport[TEXT]);
		assertEquals("action-1", noPassport[ACTION_ID]);
		assertEquals("alice", noPassport[USER]);
		assertEquals("", noPassport[DSR_ROOT]);
		assertEquals("", noPassport[ADMINISTRATOR]);
		// The four columns from DSR_ROOT through DSR_COUNTER hold the root context, transaction
		// and connection IDs from the passport info, then the counter 5.
		assertEquals(Arrays.asList(pinfo.getRootContextID(), pinfo.getTransactionID(), pinfo.getConnectionID(), "5"),
				Arrays.asList(withPassport).subList(DSR_ROOT, DSR_COUNTER + 1));
		// The administrator setting shows in its column inside brackets.
		assertEquals("[root]", withPassport[ADMINISTRATOR]);
	}

	@Test
	public void outsideAScopeTheContextIsEmptyAndIgnoresUpdates() {
		assertFalse(Context.Updater.get().setUser("bob"));
		assertFalse(Context.Updater.get().setPassport("00"));
		assertFalse(Context.Info.get().setAdministrator("root"));
		assertEquals("", Context.Info.get().user());
		assertEquals("", PassportGetter.getInstance().toString());
		assertEquals("", PassportGetter.getContextSetting(Context.settingNameADMINISTRATOR));
	}
}
