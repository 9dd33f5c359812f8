package com.sap.tracelog;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainsTest {
	/** What the main prints on stdout. */
	private static String run(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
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
	}

	@Test
	public void interceptorsReadBackTheSerializedCall() {
		String printed = run(new Runnable() {
			public void run() { Interceptors.main(new String[0]); }
		});
		assertTrue(printed.endsWith("serial1 == serial2\n"));
	}
}
