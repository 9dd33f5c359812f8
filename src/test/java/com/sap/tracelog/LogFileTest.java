package com.sap.tracelog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogFileTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private final Admin.MutableDeviceAdmin main = Admin.mainDeviceAdmin();
	private Config saved;

	@Before
	public void traceToOwnFolder() {
		saved = main.config();
		main.config(Config.Make.config());
		main.traceSeverity(TraceSeverity.Info);
		main.logdir(dir.getRoot().getPath());
	}

	@After
	public void restoreMainDevice() {
		main.config(saved);
	}

	private static final int TRACE = 4, IMPORTANCE = 6, SEVERITY = 7, PID = 10, THREAD = 12, TEXT = 35;

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private String[] names() {
		String[] names = dir.getRoot().list();
		Arrays.sort(names);
		return names;
	}

	@Test
	public void traceWritesGlfHeaderAndOneRecordPerEvent() throws Exception {
		TraceLog.Error("error");
		TraceLog.Assert("assert");
		EventInfo.Warning.printf("printf %d", 42);
		EventInfo.M.println("println");
		TraceLog.XS("below the trace severity");

		String[] names = names();
		assertEquals(1, names.length);
		assertTrue(names[0], names[0].matches(Pattern.quote(Env.NAME) + "_" + Env.PID + "_[0-9_]{23}_trace\\.glf"));
		List<String> lines = Files.readAllLines(new File(dir.getRoot(), names[0]).toPath(), StandardCharsets.UTF_8);
		assertEquals("FILE_TYPE:DAAA96DE-B0FB-4c6e-AF7B-A445F5BF9BE2", lines.get(0));
		assertTrue(lines.contains("COLUMNS:" + LogFileGLF.COLUMNS));
		List<String[]> records = new ArrayList<String[]>();
		for (String line : lines.subList(lines.indexOf("HEADER_END") + 1, lines.size()))
			records.add(line.replace("\u001e", "").split("\\|", -1));
		assertEquals(4, records.size());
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
		File old = dir.newFile(Env.NAME + "_trace.000003.glf");
		File last = dir.newFile(Env.NAME + "_trace.000007.glf");
		Files.write(last.toPath(), "old\n".getBytes(StandardCharsets.UTF_8));
		MutableConfig append = main.config().copy();
		append.append(true);
		main.config(append);
		main.size(1);
		main.keepNum(2);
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

	@Test
	public void logextLogWritesLogFormat() throws Exception {
		main.logext("log");
		TraceLog.Error("first");

		String[] names = names();
		assertEquals(1, names.length);
		assertTrue(names[0], names[0].endsWith("_trace.log"));
		String pattern = "\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{6}\\|>>\\|E\\| \\| *" + Env.PID + "\\| *" + Env.tid()
				+ "\\| \\|{15}first\\R";
		String content = read(new File(dir.getRoot(), names[0]));
		assertTrue(content, content.matches(pattern));
	}

	@Test
	public void dashAndDoubleDashAsLogdirWriteToStdoutAndStderr() {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream capturedOut = new ByteArrayOutputStream(), capturedErr = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(capturedOut, true));
			System.setErr(new PrintStream(capturedErr, true));
			main.logdir("-");
			TraceLog.Error("to stdout");
			main.logdir("--");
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

	/** Traces one error in a JVM started with -Dtracelog.at=1; the message holds its own line. */
	public static class AtMain {
		public static void main(String[] args) {
			TraceLog.Error("line " + new Throwable().getStackTrace()[0].getLineNumber());
		}
	}

	@Test
	public void atAddsCallerLocationToEachRecord() throws Exception {
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dtracelog.at=1", "-Dtracelog.logdir=" + dir.getRoot().getPath(),
				"-cp", System.getProperty("java.class.path"), AtMain.class.getName())
				.directory(dir.getRoot()).inheritIO().start();
		assertEquals(0, child.waitFor());

		Matcher m = Pattern.compile("\\nat (.*)\\n\\|.*\\|line (\\d+)\\u001e").matcher(read(new File(dir.getRoot(), names()[0])));
		assertTrue(m.find());
		assertEquals(AtMain.class.getName() + ".main(LogFileTest.java:" + m.group(2) + ")", m.group(1));
		assertEquals("LogFileTest.java:12:f", At.Format.ofString("Cxx").toString(At.Make.at("LogFileTest.java", 12, "f")));
	}
}
