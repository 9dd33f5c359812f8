/*
 * Runs three command-line mains with stdout and stderr caught in one buffer, and checks what they
 * print. Env prints its runtime constants. Interceptors ends on its serialization round trip.
 * Parser.Test either prints the parsed config or, for a malformed file, says it failed and leaves
 * an error file in the working directory, which the test then deletes.
 */
package com.sap.tracelog;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainsTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** What the main prints on stdout and stderr. */
	private static String run(Runnable main) {
		// Keeps the real streams so that the finally block can restore them even if the main
		// throws; otherwise later tests would keep printing into this buffer.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		// System.out is already the buffer here, so stderr lands in the same buffer, in the order
		// it was printed.
		System.setErr(System.out);
		try {
			main.run();
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return printed.toString();
	}

	@Test
	public void envPrintsTheRuntimeConstants() {
		String printed = run(new Runnable() {
			public void run() { Env.main(new String[0]); }
		});
		assertTrue(printed.contains("pid           =" + Env.PID));
		assertTrue(printed.contains("configfile    ='." + Props.FILE_SEPARATOR + "TraceLog_trace.ini'"));
		assertTrue(printed.contains("OS_NAME       ='" + System.getProperty("os.name") + "'"));
		// Concatenating a boolean gives "true" or "false", as Env prints it.
		assertTrue(printed.contains("linux         =" + System.getProperty("os.name").equals("Linux")));
	}

	@Test
	public void interceptorsReadBackTheSerializedCall() {
		String printed = run(new Runnable() {
			public void run() { Interceptors.main(new String[0]); }
		});
		assertTrue(printed.endsWith("serial1 == serial2\n"));
	}

	@Test
	public void parserTestPrintsTheConfigOrWhereParsingFailed() throws Exception {
		final File good = dir.newFile("good.ini"), bad = dir.newFile("bad.ini");
		Files.write(good.toPath(), "keep_num = 3;\n".getBytes(StandardCharsets.UTF_8));
		Files.write(bad.toPath(), "keep_num = = 3;\n".getBytes(StandardCharsets.UTF_8));
		String printed = run(new Runnable() {
			public void run() { Parser.Test.main(new String[] { good.getPath() }); }
		});
		// (?s) lets . match newlines, and " +" allows padding before the equals sign.
		assertTrue(printed.matches("(?s).*Parsed config succeeded:.*\nkeep_num += 3;.*"));

		File err = new File("TraceLog_trace.ini.err"); // the default config file's, not bad.ini's
		try {
			printed = run(new Runnable() {
				public void run() { Parser.Test.main(new String[] { bad.getPath() }); }
			});
			assertTrue(printed.endsWith("Parsed config failed\n"));
			// Column 12 is the second '=' in "keep_num = = 3;", counting from 1.
			assertTrue(new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8).startsWith("at line 1, column 12:"));
		} finally {
			err.delete();
		}
	}
}
