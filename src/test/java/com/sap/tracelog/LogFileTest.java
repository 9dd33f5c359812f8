/*
 * Checks what the main device writes. The tests cover the .glf header and one record per passing
 * event, appending to the highest-numbered file with rotation by size and pruning by keep count,
 * and event infos without a location. They also cover the .log format with its rank, stdout and
 * stderr as targets, and caller locations in a child JVM started with tracelog.at. Each test
 * traces into its own temporary folder from the base class.
 */
package com.sap.tracelog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class LogFileTest extends GlfTestBase {
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private String[] names() {
		String[] names = dir.getRoot().list();
		// Sorting puts numbered files in ascending order.
		Arrays.sort(names);
		return names;
	}

	@Test
	public void traceWritesGlfHeaderAndOneRecordPerEvent() throws Exception {
		TraceLog.Error("error");
		TraceLog.Assert("assert");
		EventInfo.Warning.printf("printf %d", 42);
		EventInfo.M.println("println");
		// XS falls below the base's Info severity, which leaves four records.
		TraceLog.XS("below the trace severity");

		String[] names = names();
		assertEquals(1, names.length);
		// Pattern.quote keeps characters of the process name from being read as regex syntax.
		assertTrue(names[0], names[0].matches(Pattern.quote(Env.NAME) + "_" + Env.PID + "_[0-9_]{23}_trace\\.glf"));
		List<String> lines = Files.readAllLines(new File(dir.getRoot(), names[0]).toPath(), StandardCharsets.UTF_8);
		assertEquals("FILE_TYPE:DAAA96DE-B0FB-4c6e-AF7B-A445F5BF9BE2", lines.get(0));
		assertTrue(lines.contains("COLUMNS:" + LogFileGLF.COLUMNS));
		List<String[]> records = records();
		assertEquals(4, records.size());
		// Error and Assert both show Error in the trace column with importance >>, Warning shows
		// importance >= and severity W, and M shows == with a blank severity.
		String[][] expected = { { "Error", ">>", "E", "error" }, { "Error", ">>", "A", "assert" },
				{ "Information", ">=", "W", "printf 42" }, { "Information", "==", " ", "println" } };
		for (int i = 0; i < expected.length; ++i) {
			String[] r = records.get(i);
			assertArrayEquals(expected[i], new String[] { r[TRACE], r[IMPORTANCE], r[SEVERITY], r[TEXT] });
			assertEquals(String.valueOf(Env.PID), r[PID].trim());
			assertEquals(Thread.currentThread().getName(), r[THREAD].trim());
		}
	}

	@Test
	public void appendContinuesHighestNumberRotatesAtSizeAndKeepsKeepNum() throws Exception {
		// 000007 is the highest number, so with append on, tracing goes on in that file.
		File old = dir.newFile(Env.NAME + "_trace.000003.glf");
		File last = dir.newFile(Env.NAME + "_trace.000007.glf");
		Files.write(last.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
		MutableConfig append = admin.config().copy();
		append.append(true);
		admin.config(append);
		// Each message of 1000 characters reaches the size limit of 1, so the second event opens
		// 000008. A keep_num of 2 then keeps 000007 and 000008 and deletes 000003.
		admin.size(1);
		admin.keepNum(2);
		char[] big = new char[1000];
		Arrays.fill(big, 'x');
		TraceLog.Error("one " + new String(big));
		TraceLog.Error("two " + new String(big));

		// 000007 goes on without a header and fills up, so does 000008; 000003 falls out of keep_num
		assertArrayEquals(new String[] { last.getName(), Env.NAME + "_trace.000008.glf" }, names());
		assertFalse(old.exists());
		assertTrue(read(last).matches("old\\n\\|[^\\n]*\\|one x+\u001e\\R"));
		String next = read(new File(dir.getRoot(), names()[1]));
		assertTrue(next.startsWith("FILE_TYPE:") && next.contains("|two x"));
	}

	/** A listener may hand on an event info of its own, which need not have a location. */
	@Test
	public void eventInfoWithoutLocationIsWritten() throws Exception {
		// The proxy forwards every call to the original event info except at() without arguments,
		// which returns null.
		Admin.TraceEventListener dropLocation = new Admin.TraceEventListener() {
			public void onTraceEvent(Admin.TraceEvent event) {
				final EventInfo eventInfo = event.eventInfo();
				event.eventInfo((EventInfo) Proxy.newProxyInstance(EventInfo.class.getClassLoader(), new Class<?>[] { EventInfo.class },
						new InvocationHandler() {
							public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
								return "at".equals(method.getName()) && args == null ? null : method.invoke(eventInfo, args);
							}
						}));
			}
		};
		admin.addAfterFilteringListener(dropLocation);
		try {
			TraceLog.Error("nowhere");
		} finally {
			admin.removeAfterFilteringListener(dropLocation);
		}
		assertEquals("[nowhere]", column(TEXT).toString());
	}

	@Test
	public void logextLogWritesLogFormat() throws Exception {
		admin.logext("log");
		TraceLog.Error("first"); // the default display mask has no rank
		admin.eval("display_mask = field_rank;");
		TraceLog.Error("second");
		TraceLog.Error("third");

		String[] names = names();
		assertEquals(1, names.length);
		assertTrue(names[0], names[0].endsWith("_trace.log"));
		// Each .log line starts with the date and the time to milliseconds, and the later two
		// records add three rank digits after it. Then come importance, severity and padded PID
		// and thread ID columns, separated by pipes.
		String time = "\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}";
		String record = "\\|>>\\|E\\| \\| *" + Env.PID + "\\| *" + Env.tid() + "\\| \\|{15}";
		Matcher m = Pattern.compile(time + record + "first\\R" + time + "(\\d{3})" + record + "second\\R" + time + "(\\d{3})" + record + "third\\R")
				.matcher(read(new File(dir.getRoot(), names[0])));
		assertTrue(m.matches());
		// The third record's rank is one more than the second's, modulo 100.
		assertEquals((Integer.parseInt(m.group(1)) + 1) % 100, Integer.parseInt(m.group(2))); // the rank counts
	}

	@Test
	public void dashAndDoubleDashAsLogdirWriteToStdoutAndStderr() {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream capturedOut = new ByteArrayOutputStream(), capturedErr = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(capturedOut, true));
			System.setErr(new PrintStream(capturedErr, true));
			// "-" sends records to stdout and "--" to stderr; the folder stays empty.
			admin.logdir("-");
			TraceLog.Error("to stdout");
			admin.logdir("--");
			TraceLog.Error("to stderr");
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertTrue(capturedOut.toString().contains("|to stdout\u001e"));
		assertFalse(capturedOut.toString().contains("to stderr"));
		assertTrue(capturedErr.toString().contains("|to stderr\u001e"));
		assertEquals(0, dir.getRoot().list().length);
	}

	/** Traces one error and opens debug scopes in each form, in a JVM started with -Dtracelog.at=1; each message holds its own line. */
	public static class AtMain {
		public static void main(String[] args) {
			// This statement's own line, so the messages name lines line+1 to line+4, where each
			// trace call stands.
			int line = new Throwable().getStackTrace()[0].getLineNumber();
			TraceLog.Error("line " + (line + 1));
			TraceLog.XS.scope("line %d", line + 2).close();
			TraceLog.XS.title("t").scope("line " + (line + 3)).close();
			TraceLog.XS.scope(new Scope.Timer<String>("line " + (line + 4))).close();
		}
	}

	@Test
	public void atAddsCallerLocationToEachRecord() throws Exception {
		// The child JVM runs AtMain with at enabled and traces into the temporary folder. Its
		// config script raises events from LogFileTest.java to Debug, so the XS scopes pass.
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dtracelog.at=1", "-Dtracelog.logdir=" + dir.getRoot().getPath(),
				"-Dtracelog.configscript={ [ file == \"LogFileTest.java\" ] sap_trace_level = trace_debug; }",
				"-cp", System.getProperty("java.class.path"), AtMain.class.getName())
				.directory(dir.getRoot()).inheritIO().start();
		assertEquals(0, child.waitFor());

		// Each record is preceded by an "at" line naming the caller as class.method(file:line),
		// which must equal the line its message names.
		Matcher m = Pattern.compile("\\nat (.*)\\n\\|.*\\|line (\\d+)\\u001e").matcher(read(new File(dir.getRoot(), names()[0])));
		for (int i = 0; i < 4; ++i) { // the debug scopes pass the block for their file
			assertTrue(m.find());
			assertEquals(AtMain.class.getName() + ".main(LogFileTest.java:" + m.group(2) + ")", m.group(1));
		}
		// The Cxx form joins file, line and function with colons.
		assertEquals("LogFileTest.java:12:f", At.Format.ofString("Cxx").toString(At.Make.at("LogFileTest.java", 12, "f")));
	}
}
