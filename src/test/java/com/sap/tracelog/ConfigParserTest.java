/*
 * Drives the trace ini script parser with strings and with files. A script is parsed into a fresh
 * mutable config, and a failing parse leaves its message in a file named after the config file
 * plus ".err", which error reads back. The tests cover loading an ini file into the main device,
 * predicate blocks, C-like expression rules, predicate forms, error positions and lexical details.
 * restoreMainDevice resets the main device's config after each test, since one test loads into it.
 */
package com.sap.tracelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigParserTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * JUnit makes one instance per test method, so each test parses into a config of its own.
	 */
	private final MutableConfig config = Config.Make.config();

	@After
	public void restoreMainDevice() {
		Admin.mainDeviceAdmin().config(Config.Make.config());
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** @return the message that parsing the script wrote to the .err file of its config file, null if it succeeded */
	private String error(String script) throws Exception {
		// The ini file is never created here; its path only decides where the .err file goes, for
		// example test_trace.ini gives test_trace.ini.err.
		File ini = new File(dir.getRoot(), "test_trace.ini");
		Admin.MutableDeviceInfo deviceInfo = Admin.DeviceInfo.Make.deviceInfo();
		deviceInfo.configfile(ini.getPath());
		if (Parser.parse(new StringReader(script), config, deviceInfo))
			return null;
		return read(new File(ini + ".err")).trim();
	}

	private void parse(String script) throws Exception {
		assertNull(error(script));
	}

	@Test
	public void iniFileSettingsReachTheTraceOutput() throws Exception {
		File logs = dir.newFolder("logs");
		File ini = dir.newFile("test_trace.ini");
		// The @-prefixed string takes backslashes literally, so the folder path needs no escaping.
		Files.write(ini.toPath(), ("sap_trace_level = trace_info;\nlog_dir = @\"" + logs + "\";\n").getBytes(StandardCharsets.UTF_8));
		// Error is set first, so a written Information record proves that the file's trace_info
		// took effect.
		Admin.mainDeviceAdmin().traceSeverity(TraceSeverity.Error);
		assertTrue(Admin.mainDeviceAdmin().load(ini.getPath()));
		DevTrace.Info("info from the ini");
		DevTrace.Debug("debug filtered out");

		File[] files = logs.listFiles();
		assertEquals(1, files.length);
		String glf = read(files[0]);
		assertTrue(glf.contains("|Information|") && glf.contains("info from the ini"));
		assertFalse(glf.contains("debug filtered out"));
	}

	@Test
	public void predicateAppliesToItsBlockAndComparesByValue() throws Exception {
		parse("sap_trace_level = trace_info;\n"
				+ "{ [ file == \"Pool.java\" || unit.starts_with(\"com.x.\") && !(line == 3) ] sap_trace_level = trace_debug; }\n"
				+ "[ file == \"Pool.java\" || unit.starts_with(\"com.x.\") && !(line == 3) ] if (sap_trace_level == trace_debug) size = 7;\n");
		assertEquals(TraceSeverity.Debug, config.traceSeverityForEventInfo(DevTrace.DEBUG.at("Pool.java", 3)));
		assertEquals(TraceSeverity.Debug, config.traceSeverityForEventInfo(DevTrace.DEBUG.at("B.java", 4, "f", "com.x.B")));
		assertEquals(TraceSeverity.Info, config.traceSeverityForEventInfo(DevTrace.DEBUG.at("B.java", 3, "f", "com.x.B")));
		assertEquals(TraceSeverity.Info, config.traceSeverityForEventInfo(DevTrace.DEBUG.at("Other.java", 3)));
		assertEquals(TraceSeverity.Info, config.traceSeverity()); // the block ended the predicate
		assertEquals(7, config.size()); // the second, equal predicate found the first one's entry
	}

	@Test
	public void expressionsFollowCRules() throws Exception {
		// The conditional groups to the right: false ? 1 : (true ? 0x10 : 010) picks 0x10, which
		// is 16. 010 would be octal 8.
		parse("if (2 < 1) size = 1; else size = 1 << 2 + 1;\nkeep_num = false ? 1 : true ? 0x10 : 010;\n");
		assertEquals(8, config.size()); // else taken, << below +
		assertEquals(16, config.keepNum());
	}

	@Test
	public void predicateFormsSelectEvents() throws Exception {
		parse("sap_trace_level = trace_info;\n"
				+ "{ [ func.ends_with(\"run\") && unit != \"com.y\" ] sap_trace_level = trace_debug; }\n"
				+ "{ [ from_subunit(\"com.x\") ] sap_trace_level = trace_debug; }\n"
				+ "{ [ from_file_and_line(\"A.java\", 3) ] sap_trace_level = trace_debug; }\n");
		assertEquals(TraceSeverity.Debug, config.traceSeverityForEventInfo(DevTrace.DEBUG.at("B.java", 1, "rerun", "com.z")));
		assertEquals(TraceSeverity.Info, config.traceSeverityForEventInfo(DevTrace.DEBUG.at("B.java", 1, "running", "com.z")));
		assertEquals(TraceSeverity.Debug, config.traceSeverityForEventInfo(DevTrace.DEBUG.at("B.java", 1, "f", "com.x$Inner")));
		assertEquals(TraceSeverity.Info, config.traceSeverityForEventInfo(DevTrace.DEBUG.at("B.java", 1, "f", "com.xy")));
		assertEquals(TraceSeverity.Debug, config.traceSeverityForEventInfo(DevTrace.DEBUG.at("A.java", 3)));
		assertEquals(TraceSeverity.Info, config.traceSeverityForEventInfo(DevTrace.DEBUG.at("A.java", 4)));
		// Column 31 is the 3 that follows the missing comma.
		assertEquals("at line 1, column 31: syntax error: failed with '3'", error("[ from_file_and_line(\"A.java\" 3) ] size = 1;"));
	}

	@Test
	public void scriptErrorsGoToTheErrFileWithLineAndColumn() throws Exception {
		assertEquals("at line 2, column 1: syntax error: failed with 'keep_num'", error("size = 5\nkeep_num = 3;\n"));
		// Column 8 is the opening quote: a string can't be assigned to the int setting size.
		assertEquals("at line 1, column 8: operator =(int&, string) not allowed: failed with '\"big\"'", error("size = \"big\";"));
		// The error points at the string's opening quote, in column 11, because \q is not a known
		// escape.
		assertEquals("at line 1, column 11: invalid escape sequence in string: failed with '\"a\\q'", error("log_dir = \"a\\q\";"));
		// fatal is not accepted as the target of an assignment, so parsing stops at its first
		// character.
		assertEquals("at line 1, column 1: syntax error: failed with 'fatal'", error("fatal = 1;"));
	}

	@Test
	public void lexicalRules() throws Exception {
		// 0x400 is hex 1024 and 010 is octal 8, and the block comment spans a newline. In the @
		// string, "" gives one quote. \x41 and \101 both give A, and the # comment ends the script
		// without a newline.
		parse("size = 0x400; keep_num = 010; /* c\n comment */ log_dir = @\"C:\\temp\"\"x\"; // c\n"
				+ "log_ext = \"a\\tb\\x41\\101\";\n# last line comment without newline");
		assertEquals(1024, config.size());
		assertEquals(8, config.keepNum());
		assertEquals("C:\\temp\"x", config.logdir());
		assertEquals("a\tbAA", config.logext());
	}
}
