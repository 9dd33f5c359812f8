/*
 * Checks tracing when the native library loads. After the config is pushed to native code, scope
 * info and severity changes made from Java are visible at once. A child JVM running main shows
 * that errors and scope open and close lines go through native code, which prints them on stderr.
 */
package com.sap.tracelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Scanner;

import org.junit.Test;

/** Runs with -Dtracelog.jni=1 and the stand-in libTraceLog.so on java.library.path (see pom.xml). */
public class NativeStandInTest {

	/** In a child JVM: an error and a scope, which the stand-in prints on stderr. */
	public static void main(String[] args) {
		TraceLog.Error("through the stand-in");
		TraceLog.M.title("order").scope("order %d", 7).close();
	}

	@Test
	public void tracesThroughNativeAndTheStandIn() throws Exception {
		assertTrue(JNIHelpers.isRunningInJNI());
		JNIHelpers.pushMainDeviceConfigToCxx();
		Scope.Scoper scope = TraceLog.M.title("order").var("id", 7).scope("order %d", 7);
		assertEquals("order", Scope.Info.get().title());
		assertEquals("7", Scope.Info.get().scopeVar("id"));
		scope.close();
		assertFalse(Scope.Info.get().isValid());
		// At the default severity M does not trace until the severity is raised to Info.
		assertFalse(TraceLog.M.wouldTrace());
		Admin.mainDeviceAdmin().traceSeverity(TraceSeverity.Info);
		assertTrue(TraceLog.M.wouldTrace());

		Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Dtracelog.jni=1",
				"-Djava.library.path=" + System.getProperty("java.library.path"), getClass().getName())
				.redirectErrorStream(true).start();
		// "\A" makes the whole stream one token, and reading it before waitFor keeps the child
		// from blocking on a full pipe.
		String out = new Scanner(child.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// Passing out as the message shows the child's output on failure.
		assertEquals(out, 0, child.waitFor());
		// Error goes out as imp XL at severity Error, and the scope's open and close lines carry
		// "{" and "}".
		assertTrue(out, out.contains("TraceLog stand-in: imp=XL sev=Error ls=None msg=through the stand-in\n"));
		assertTrue(out, out.contains("TraceLog stand-in: imp=M sev=Success ls=None { order 7\n"));
		assertTrue(out, out.contains("TraceLog stand-in: imp=M sev=Success ls=None } order 7 SPENT"));
	}
}
