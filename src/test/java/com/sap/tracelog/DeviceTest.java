/*
 * Exercises a separately created trace device named devtest that writes into a temporary folder.
 * The tests cover its file name, an admin record for each setter, the switch of folder and
 * extension, rereading a config file on update and at each period, and closing its file on
 * destroy. Each test gets a fresh device whose feature mask enables regular and admin records, and
 * destroyDevice frees it afterwards.
 */
package com.sap.tracelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sap.tracelog.util.Duration;

public class DeviceTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private Admin.MutableDevice device;
	private Admin.MutableDeviceAdmin admin;

	@Before
	public void makeDeviceTracingAdminRecords() {
		// The state's logdir points the device at the temporary folder, where fileIn expects
		// exactly one matching file.
		device = new Admin.MutableDevice(Admin.State.Make.state().name("devtest").logdir(dir.getRoot().getPath()));
		admin = device.deviceAdmin();
		MutableConfig config = admin.config().copy();
		// With the Admin feature set, each setter call is itself traced as a "TraceLog::Admin:
		// name (value)" record, which the tests search for.
		config.featureMask(Feature.Regular.mask() | Feature.Admin.mask());
		admin.config(config);
	}

	@After
	public void destroyDevice() {
		device.destroy();
	}

	private File fileIn(File folder, String suffix) {
		// Fails unless exactly one file in the folder ends with the suffix.
		File[] files = folder.listFiles((d, name) -> name.endsWith(suffix));
		assertEquals(1, files.length);
		return files[0];
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private void trace(EventInfo eventInfo, String msg) {
		// Binding the event info to this device sends the record to the device's own file, not the
		// main device's.
		eventInfo.device(device).println(msg);
	}

	@Test
	public void deviceWritesOwnFileAndTracesItsSettersAsAdminRecords() throws Exception {
		admin.traceSeverity(TraceSeverity.Debug);
		admin.logSeverity(LogSeverity.Warning);
		admin.size(5);
		admin.keepNum(3);
		// XS passes the Debug trace severity and the warning passes the Warning log severity,
		// while the Info log event falls below it.
		trace(EventInfo.XS, "debug traced");
		trace(AdminLog.INFO, "info not logged");
		trace(AdminLog.WARNING, "warning logged");
		File sub = dir.newFolder("sub");
		// After this change the device writes a new file in sub, and the logext record and later
		// events land there.
		admin.logdir(sub.getPath());
		admin.logext("log");
		trace(EventInfo.Error, "in sub");

		File own = fileIn(dir.getRoot(), ".glf");
		// The name joins process name, device name and PID, then a 23-character stamp of digits
		// and underscores, then _trace.glf.
		assertTrue(own.getName().matches(Env.PROCESS + "_devtest_" + Env.PID + "_[0-9_]{23}_trace\\.glf"));
		String content = read(own);
		assertTrue(content.contains("|devtest|"));
		for (String text : new String[] { "traceSeverity (Debug)", "logSeverity (Warning)", "size (5)", "keepNum (3)" })
			assertTrue(text, content.contains("|TraceLog::Admin: " + text + "\u001e"));
		assertTrue(content.contains("|debug traced\u001e") && content.contains("|warning logged\u001e"));
		assertFalse(content.contains("info not logged"));
		String log = read(fileIn(sub, "_trace.log"));
		assertTrue(log.contains("TraceLog::Admin: logext (log)") && log.contains("|in sub"));
	}

	@Test
	public void configfileIsReadAgainOnUpdateWhenPullableAndEachPeriod() throws Exception {
		File ini = dir.newFile("devtest.ini");
		Files.write(ini.toPath(), "sap_trace_level = trace_path;".getBytes(StandardCharsets.UTF_8));
		admin.configfile(ini.getPath());
		trace(EventInfo.M, "m1");// read at once: Path lets M pass, not XS
		trace(EventInfo.XS, "xs2");
		// The file now says trace_debug, but it is read again only on update(), so xs3 is dropped
		// and xs4 passes.
		Files.write(ini.toPath(), "sap_trace_level = trace_debug;".getBytes(StandardCharsets.UTF_8));
		trace(EventInfo.XS, "xs3");// the period has not passed yet
		admin.update();
		trace(EventInfo.XS, "xs4");
		// While pullable is false, update does not read the file, so Debug stays and xs5 passes
		// despite trace_error.
		admin.pullable(false);
		Files.write(ini.toPath(), "sap_trace_level = trace_error;".getBytes(StandardCharsets.UTF_8));
		admin.update();
		trace(EventInfo.XS, "xs5");// not pullable: not read
		admin.pullable(true);
		// A zero period rereads trace_error before xs6, which then gets dropped.
		admin.period(Duration.Zero);
		trace(EventInfo.XS, "xs6");// a zero period reads it before each event

		String content = read(fileIn(dir.getRoot(), ".glf"));
		for (String text : new String[] { "m1", "xs4", "xs5", "TraceLog::Admin: configfile (" + ini.getPath() + ")",
				"TraceLog::Admin: update ()", "TraceLog::Admin: pullable (false)" })
			assertTrue(text, content.contains("|" + text + "\u001e"));
		for (String text : new String[] { "xs2", "xs3", "xs6" })
			assertFalse(text, content.contains(text));
	}

	@Test
	public void destroyClosesTheFile() throws Exception {
		// /proc/self/fd lists the process's open descriptors as symbolic links; where it is
		// missing, Assume skips the test.
		File fds = new File("/proc/self/fd");
		Assume.assumeTrue(fds.isDirectory());
		trace(EventInfo.Error, "opens the file");
		File own = fileIn(dir.getRoot(), ".glf");
		assertTrue(isOpen(fds, own));
		device.destroy();
		assertFalse(isOpen(fds, own));
	}

	private static boolean isOpen(File fds, File file) throws Exception {
		for (File fd : fds.listFiles())
			if (Files.isSymbolicLink(fd.toPath()) && Files.readSymbolicLink(fd.toPath()).equals(file.toPath().toRealPath()))
				return true;
		return false;
	}
}
