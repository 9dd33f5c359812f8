package com.sap.tracelog;

import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for implementing the logic used for naming log files.
 */
class UniqueLogFileNamer extends BaseLogFileNamer {

    public UniqueLogFileNamer(Admin.DeviceId deviceId, String name, String process, String logDir, String logExt) {
        super(deviceId, name, process, logDir, logExt);
    }
    
    //------------------
    // Methods
    //------------------

    /**
     * {@inheritDoc}
     * <p/>
     * Always returns an empty list.
     */
    @Override
    public List<String> getInitialBackLog() {
        // Every name is unique, so there are never earlier files to take over.
        return Collections.emptyList();
    }

	/**
	 * One Now is shared by all instances. Its pattern uses only underscores and digits, so the
	 * file name gets no colons or spaces.
	 */
	private static final Now now = new Now("yyyy_MM_dd_HH_mm_ss_SSS");
    /**
     * {@inheritDoc}
     * <p/>
     * Returns a log filename in the form &lt;base name&gt;_&lt;pid&gt;_&lt;datetime&gt;_trace.&lt;ext&gt;, made absolute
     * via the log directory.
     */
    @Override
    public String getNextLogFile() {
        // For example, base name "app", pid 1234 and extension "trc" give
        // app_1234_<time>_trace.trc, where <time> is now formatted through %s.
        final String filename = String.format("%s_%d_%s_trace.%s", baseName, Env.PID, now, logExt);
        return toFullPath(filename);
    }

}
