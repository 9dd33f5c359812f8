/*
 * Tests scopes against the GLF records that GlfTestBase.records() reads back. It covers nesting
 * depths and texts, attributes restored on close, ScopeInfo inside and outside scopes, call scopes
 * built by the interceptors, and async step specs carried into another thread. Each test closes
 * its scopes innermost first, so the thread ends with no context.
 */
package com.sap.tracelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;

import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;

import org.junit.Test;

public class ScopeTest extends GlfTestBase {
	@Test
	public void nestedScopesWriteOpenAndCloseRecords() throws Exception {
		Scope.Scoper outer = TraceLog.M.title("outer").var("k", "v").architect("ann").scope("outer scope");
		Scope.Scoper inner = TraceLog.M.architect("bob").developer("dev").scope("inner %d", 2);
		TraceLog.M("inside");
		Scope.Scoper timer = TraceLog.M.scope("timed");
		timer.setResult("ok");
		timer.close();
		inner.close();
		outer.close();
		outer.close(); // closing twice writes nothing more

		List<String[]> r = records();
		// Seven records: three opens, the message, and three closes, since timer opens and closes
		// inside inner.
		assertEquals(7, r.size());
		// A plain message has a blank tag, and the timer's open at index 3 goes one level deeper
		// than the message.
		String[] scopeTags = { "{", "{", " ", "{", "}", "}", "}" };
		String[] minorDepths = { "1", "2", "2", "3", "3", "2", "1" };
		for (int i = 0; i < r.size(); ++i) {
			assertEquals(scopeTags[i], r.get(i)[SCOPE_TAG]);
			assertEquals(minorDepths[i], r.get(i)[MINOR_DEPTH]);
		}
		// Scope vars are appended to the open text as Vars=(k="v").
		assertEquals("outer scope Vars=(k=\"v\")", r.get(0)[TEXT]);
		assertEquals("inner 2", r.get(1)[TEXT]);
		// The close text holds the time spent in brackets and then the result set before close.
		assertTrue(r.get(4)[TEXT].matches("timed SPENT \\[.*\\] Result=\"ok\""));
		assertEquals("4", r.get(5)[MINOR_TICK]);
		assertEquals(Arrays.asList("bob", "dev"), Arrays.asList(r.get(2)[ARCHITECT], r.get(2)[DEVELOPER]));
		// Index 6 is outer's close, so inner's bob and dev are undone and outer's ann comes back
		// with an empty developer.
		assertEquals(Arrays.asList("ann", ""), Arrays.asList(r.get(6)[ARCHITECT], r.get(6)[DEVELOPER])); // restored on close
		// With every scope closed, the thread's context data is gone.
		assertNull(Context.getData());
	}

	@Test
	public void scopeInfoAnswersInsideAndIsDummyOutside() {
		Scope.Scoper outer = TraceLog.M.title("outer").var("k", "v").arg("a", 1).scope("outer scope");
		Scope.Scoper inner = TraceLog.M.scope("inner");
		Scope.ScopeInfo info = Scope.Info.get();
		assertTrue(info.isValid());
		assertEquals("inner", info.title());
		// Depth counts from 1 at outer, so inner is 2.
		assertEquals(2, info.depth());
		// setScopeVar succeeds on a live scope, and the value reads back as the string "3".
		assertTrue(inner.setScopeVar("x", 3));
		assertEquals("3", info.scopeVar("x"));
		Scope.ScopeInfo prev = info.previousScopeInfo();
		assertEquals("outer", prev.title());
		assertEquals("v", prev.scopeVar("k"));
		assertEquals("1", prev.scopeArg("a"));
		// outer is the outermost scope, so nothing precedes it.
		assertNull(prev.previousScopeInfo());
		inner.close();
		outer.close();

		Scope.ScopeInfo none = Scope.Info.get();
		assertFalse(none.isValid());
		// Outside any scope the info is a dummy that returns "" even when a default is given.
		assertEquals("", none.scopeVar("k", "def"));
		// Setting a result with no open scope fails.
		assertFalse(Context.Updater.get().scopeUpdater().setResult("x"));
		assertNull(none.previousScopeInfo());
	}

	@Test
	public void interceptorsWriteCallScopes() throws Exception {
		// The returned string is the serialized call that the callee side receives.
		String call = Interceptors.beforeOutgoingCall(TraceLog.M.title("request"));
		assertNotNull(call);
		assertTrue(Interceptors.beforeIncomingCall(call, Context.StepName.Make.stepName("Server", "handle"), TraceLog.M.title("handler")));
		TraceLog.M("serving");
		// The reply string from the callee closes the caller's scope, and an unparseable reply
		// returns false.
		String reply = Interceptors.afterIncomingCall(null);
		assertTrue(Interceptors.afterOutgoingCall(reply, null));
		assertFalse(Interceptors.afterOutgoingCall("garbage", null));

		List<String[]> r = records();
		assertTrue(r.get(0)[TEXT].startsWith("START OUTGOING CALL request"));
		assertTrue(r.get(1)[TEXT].startsWith("START INCOMING CALL handler TO [Server.handle#"));
		// A message inside the incoming scope carries Server.handle as callee.
		assertEquals("Server.handle", r.get(2)[CALLEE_NAME]); // callee
		assertTrue(r.get(3)[TEXT].startsWith("END INCOMING CALL handler SPENT"));
		assertTrue(r.get(4)[TEXT].startsWith("END OUTGOING CALL request SPENT"));
		assertTrue(r.get(4)[TEXT].contains("TO [Server.handle#"));
	}

	@Test
	public void asyncStepContinuesTheStepInAnotherThread() throws Exception {
		// A passport with a zero connection id and counter 5, in hex.
		String passport = ConvertHelper.byteArrayToHex(EncodeDecode.encodeBytePassport(new DSRPassport(), new byte[16], 5));
		// Saved so the test can check that the worker thread leaves the root logger's level
		// unchanged.
		Level level = LogManager.getRootLogger().getLevel();
		Scope.Scoper origin = TraceLog.M.step("Comp", "main").architect("ann").scope("origin");
		Context.Updater.get().setUser("alice");
		Context.Updater.get().setPassport(passport);
		// The spec is made in the main thread while origin is open, so it carries the step, user,
		// architect and passport.
		final Context.AsyncStepSpec spec = Context.Updater.get().makeAsyncStepSpec();
		Thread worker = new Thread() {
			@Override
			public void run() {
				TraceLog.M.asyncStep(spec, "Worker", "run").scope("async").close();
				// Made inside the worker, which has no context, so the step roots itself and the
				// user is empty.
				TraceLog.M.asyncStep(Context.Updater.get().makeAsyncStepSpec(), "Worker", "plain").scope("no spec").close();
			}
		};
		worker.start();
		worker.join();
		assertEquals(level, LogManager.getRootLogger().getLevel());
		// The main thread's callee and passport are untouched by the worker.
		assertEquals("Comp.main", Context.Info.get().callee().name().toString());
		assertEquals(passport, Context.Info.get().passport());
		origin.close();

		List<String[]> r = records();
		// Record 0 is origin's open and record 1 the worker's "async" open, and records 2 to 4
		// follow in the worker.
		String[] async = r.get(1);
		assertEquals(Arrays.asList("Comp.main", "Comp.main", "Worker.run", "alice", "ann"),
				Arrays.asList(async[ROOT_NAME], async[CALLER_NAME], async[CALLEE_NAME], async[USER], async[ARCHITECT]));
		// The async step shares the transaction of origin's close at index 5.
		assertEquals(r.get(5)[DSR_TRANSACTION], async[DSR_TRANSACTION]);
		assertFalse(async[DSR_TRANSACTION].isEmpty());
		assertEquals(Arrays.asList("no spec", "Worker.plain", ""), Arrays.asList(r.get(3)[TEXT], r.get(3)[ROOT_NAME], r.get(3)[USER]));
	}
}
