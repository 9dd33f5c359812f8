/*
 * Requests JNI with no native library loaded and checks that tracing falls back to Java:
 * isRunningInJNI is false, and one error traced into an empty temporary log directory leaves
 * exactly one file that holds the message.
 */
package com.sap.tracelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs with -Dtracelog.jni=1 and no native library on java.library.path (see pom.xml). */
public class NativeFallbackTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void withoutTheLibraryTheJavaTracerWritesTheGlf() throws Exception {
		assertFalse(JNIHelpers.isRunningInJNI());
		Admin.mainDeviceAdmin().logdir(dir.getRoot().getPath());
		TraceLog.Error("no native library");
		File[] files = dir.getRoot().listFiles();
		assertEquals(1, files.length);
		// The message follows a '|' field separator in the written record.
		assertTrue(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).contains("|no native library"));
	}
}
