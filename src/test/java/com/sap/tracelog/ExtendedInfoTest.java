/*
 * Checks the writer of extended error info files. With the json format configured, it writes one
 * file per error ID into the trace folder, holding process, thread, trace ID, the root and callee
 * steps, context variables and settings, open scopes, the call stack and nested details. Without a
 * format, or when its event info is not traced, it writes nothing and has no error ID. A
 * properties file beside the configfile sets format and size, and older files are deleted to stay
 * within the size. The configfile and any local config are restored after each test.
 */
package com.sap.tracelog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sap.tracelog.exinfo.ExtendedConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ExtendedInfoTest extends GlfTestBase {
	private String savedConfigfile;

	@Before
	public void saveConfigfile() {
		savedConfigfile = admin.configfile();
	}

	@After
	public void restoreConfigfile() {
		// Clearing the local config makes the next test start without a format.
		ExtendedInfoWriter.clearLocalConfig();
		admin.configfile(savedConfigfile);
	}

	private File exinfo(ExtendedInfoWriter writer) {
		// The file name joins the device name, the writer's error ID and _exinfo.json.
		return new File(dir.getRoot(), admin.name() + "_" + writer.getErrorId() + "_exinfo.json");
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void writesContextAndDetailsAsJson() throws Exception {
		// The local config gives the json format without any config file.
		ExtendedInfoWriter.setLocalConfig(new ExtendedConfig("json"));
		// Two nested steps: App.main becomes the root and Svc.call the callee in the JSON.
		Scope.Scoper outer = TraceLog.M.step("App", "main").scope("outer");
		Scope.Scoper inner = TraceLog.M.step("Svc", "call").scope("inner");
		Context.Updater.get().setUser("bob");
		TraceLog.Error("boom");
		// Read right after the error is traced, so it is the trace ID the JSON must show.
		String traceId = Context.getData().lastTraceId();
		String callee = Context.Info.get().callee().id().toString();

		ExtendedInfoWriter writer = new ExtendedInfoWriter(EventInfo.Error, true);
		writer.pushMap("Request");
		writer.appendStringProperty("url", "/x");
		writer.appendIntegerProperty("n", 3);
		writer.popMap();
		RuntimeException e = new RuntimeException("outer", new IllegalStateException("say \"no\""));
		// Empty stack traces make the exception part of the JSON fixed, with "Stack": [].
		e.setStackTrace(new StackTraceElement[0]);
		e.getCause().setStackTrace(new StackTraceElement[0]);
		writer.appendException("Exception", e);
		// The array and the outer map stay open here, and close must end them for the JSON to be
		// complete.
		writer.pushArray("left open");
		writer.appendBoolean(true);
		writer.close(); // closes the array and all maps
		inner.close();
		outer.close();

		String json = read(exinfo(writer));
		// Each entry ends with a comma, a space and a newline, nested levels are indented two more
		// spaces, and quotes in messages are escaped as \".
		for (String part : new String[] {
				"{\n  \"ErrorID\": \"" + writer.getErrorId() + "\", \n  \"ProcessID\": " + Env.PID + ", \n  \"ThreadID\": " + Env.tid() + ", ",
				"\"TraceID\": \"" + traceId + "\", ",
				"\"Root\": {\n    \"Name\": \"App.main\", ",
				"\"Callee\": {\n    \"Name\": \"Svc.call\", \n    \"ID\": \"" + callee + "\"\n  }, ",
				"\"Variables\": {\n    \"USER\": \"bob\"\n  }, \n  \"Settings\": {}, ",
				"\"Scopes\": [\n    \"inner\", \n    \"outer\"\n  ], \n  \"Stack\": [\n    \"com.sap.tracelog.ExtendedInfoTest.writesContextAndDetailsAsJson(",
				"\"Details\": {\n    \"Request\": {\n      \"url\": \"/x\", \n      \"n\": 3\n    }, \n"
						+ "    \"Exception\": {\n      \"Class\": \"java.lang.RuntimeException\", \n      \"Message\": \"outer\", \n      \"Stack\": [], \n"
						+ "      \"Cause\": {\n        \"Class\": \"java.lang.IllegalStateException\", \n        \"Message\": \"say \\\"no\\\"\", \n        \"Stack\": []\n      }\n    }, \n"
						+ "    \"left open\": [\n      true\n    ]\n  }\n}\n" })
			assertTrue(part + " in " + json, json.contains(part));
	}

	@Test
	public void writesNothingWhenNotTracedOrNoFormat() throws Exception {
		Scope.Scoper scope = TraceLog.M.scope("work");
		// The error event is traced inside the scope, but neither a local config nor a config file
		// gives a format, so no file appears.
		ExtendedInfoWriter noFormat = new ExtendedInfoWriter(EventInfo.Error); // no local config, no config file
		noFormat.appendStringProperty("k", "v");
		noFormat.close();
		scope.close();
		ExtendedInfoWriter.setLocalConfig(new ExtendedConfig("json"));
		// XS is below the base's Info severity, so this writer traces nothing.
		ExtendedInfoWriter notTraced = new ExtendedInfoWriter(EventInfo.XS);
		try {
			// A bare value cannot be appended while a map is open, and the writer throws even
			// though it writes nothing.
			notTraced.appendString("in a map");
			fail();
		} catch (IllegalStateException expected) {
		}
		notTraced.close();

		assertNull(noFormat.getErrorId());
		assertNull(notTraced.getErrorId());
		assertEquals(1, dir.getRoot().list().length); // the .glf file only
	}

	@Test
	public void configFileBesideTheConfigfileSetsFormatAndSizeAndOldFilesArePruned() throws Exception {
		File config = dir.newFolder("config");
		// output.size=1k caps the total size of the exinfo files.
		Files.write(new File(config, "extended_info.properties").toPath(),
				"output.format=json\noutput.size=1k\n".getBytes(StandardCharsets.UTF_8));
		// tracelog.config itself is never created; only its folder is searched for the properties
		// file.
		admin.configfile(new File(config, "tracelog.config").getPath());
		char[] pad = new char[1200];
		Arrays.fill(pad, 'x');

		Scope.Scoper scope = TraceLog.M.scope("work");
		File[] files = new File[3];
		for (int i = 0; i < files.length; ++i) {
			ExtendedInfoWriter writer = new ExtendedInfoWriter(EventInfo.Error);
			writer.appendStringProperty("pad", new String(pad));
			writer.close();
			files[i] = exinfo(writer);
			// Back-dates the files by 3000, 2000 and 1000 seconds, so files[0] is the oldest.
			files[i].setLastModified(System.currentTimeMillis() - 1000000 * (3 - i));
		}
		scope.close();

		// each file counts 1 kB: the oldest ones go until 1 kB is left
		assertArrayEquals(new boolean[] { false, false, true },
				new boolean[] { files[0].exists(), files[1].exists(), files[2].exists() });
	}
}
