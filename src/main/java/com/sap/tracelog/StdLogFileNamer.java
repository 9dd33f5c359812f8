/*
 * Reports standard output as always on and standard error only when constructed with isStdErr
 * true, with no backlog of earlier log files.
 */
package com.sap.tracelog;

import java.util.Collections;
import java.util.List;

/**
 * LogFileNamer for true stdout and stderr.
 */
class StdLogFileNamer implements LogFileNamer {
    final boolean isStdErr;

    public StdLogFileNamer(boolean isStdErr) {
        this.isStdErr = isStdErr;
    }

    public List<String> getInitialBackLog() {
        return Collections.<String>emptyList();
    }

    public String getNextLogFile() {
        return "";
    }

    public boolean toStdout() {
        return true;
    }

    public boolean toStderr() {
        return isStdErr;
    }
}
