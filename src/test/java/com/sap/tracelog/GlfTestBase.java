package com.sap.tracelog;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Traces the main device at Info into a folder of the test's own and reads back the records of its .glf file.
 */
abstract class GlfTestBase {
	/**
	 * Zero-based indices after splitting on '|'. Index 0 is the empty text before the record's
	 * leading '|'.
	 */
	static final int TRACE = 4, LOG = 5, IMPORTANCE = 6, SEVERITY = 7, PID = 10, THREAD = 12, SCOPE_TAG = 13, MINOR_TICK = 15,
			MINOR_DEPTH = 17, ROOT_NAME = 18, CALLER_NAME = 20, CALLEE_NAME = 22, ACTION_ID = 24, DSR_ROOT = 25, DSR_TRANSACTION = 26,
			DSR_COUNTER = 28, USER = 29, ARCHITECT = 30, DEVELOPER = 31, ADMINISTRATOR = 32, TEXT = 35;

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	final Admin.MutableDeviceAdmin admin = Admin.mainDeviceAdmin();
	private Config saved;

	@Before
	public void traceToOwnFolder() {
		// The whole config is saved, so every setter a test calls is undone in @After.
		saved = admin.config();
		admin.traceSeverity(TraceSeverity.Info);
		admin.logdir(dir.getRoot().getPath());
	}

	@After
	public void restoreSettings() {
		admin.config(saved);
	}

	/** The records of the .glf file, each split into its columns. */
	List<String[]> records() throws Exception {
		File[] files = dir.getRoot().listFiles();
		// The folder must hold exactly one file, the .glf.
		assertEquals(1, files.length);
		List<String[]> records = new ArrayList<String[]>();
		for (String line : Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_8))
			if (line.startsWith("|"))
				records.add(line.replace("\u001e", "").split("\\|", -1));
		return records;
	}

	/** The given column of each record. */
	List<String> column(int column) throws Exception {
		List<String> values = new ArrayList<String>();
		for (String[] record : records())
			values.add(record[column]);
		return values;
	}
}
