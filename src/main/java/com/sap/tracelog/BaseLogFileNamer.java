/*
 * Holds the pieces every log file name is built from: the log directory, a cleaned base name and
 * an extension. It joins a file name onto that directory, and it never sends output to stdout or
 * stderr.
 */
package com.sap.tracelog;

import java.io.File;

abstract class BaseLogFileNamer implements LogFileNamer {

    protected final File logDir;

    protected final String baseName;

    protected final String logExt;

    public BaseLogFileNamer(final Admin.DeviceId deviceId, final String name,
            final String process, final String logDir, final String logExt) {
        this.logDir = new File(logDir);
        // A main device uses only the cleaned name; other devices put the process in front, so
        // process "p" and name "n" give "p_n". When file tagging is on, "_java" is added after
        // either form.
        if(deviceId.isMain()){
            this.baseName = Env.replaceIllegalFilenameCharacters(name) + (Env.SHOULD_TAG_FILES ? "_java" : "");
        } else {
            this.baseName = Env.replaceIllegalFilenameCharacters(process) + "_" + Env.replaceIllegalFilenameCharacters(name) + (Env.SHOULD_TAG_FILES ? "_java" : "");
        }
        this.logExt = logExt;
    }

    protected String toFullPath(final String filename) {
        // The separator comes from Props, not from File's own path joining.
        return logDir + Props.FILE_SEPARATOR.value + filename;
    }

    @Override
    public boolean toStdout() {
        return false;
    }

    @Override
    public boolean toStderr() {
        return false;
    }

}
