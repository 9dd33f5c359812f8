/*
 * Log output written to size-limited, rotating files. doLogHeader makes sure a destination is open
 * before each entry, taking a name from the primary namer and falling back to a namer under
 * Env.FALLBACKLOGDIR when that file cannot be opened. doLogFooter rotates once the file reaches
 * the configured size and can close it after every entry. Rotated names go into one backlog per
 * directory, and the oldest files beyond config.keepNum are deleted. The print writer is rebuilt
 * only when the underlying stream object changes.
 */
package com.sap.tracelog;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

abstract class LogFileBase extends LogOutput {
    private final LogFileNamer logFileNamer;
    private final LogFileNamer fallbackLogFileNamer;
    /**
     * Seeded from each namer's initial backlog, so files that already exist count toward keepNum.
     */
    private final LinkedList<String> prevLogFiles;
    private final LinkedList<String> prevFallbackLogFiles;

    private boolean useFallbackLogDir = false;
    private String currentLogFile = null;
    private OutputStream underlying = null;
    protected PrintWriter out = null;
    private LogDestination destination = null;
    /**
     * Set when a new writer sits on an empty file, which lets subclasses tell a fresh file apart
     * from one being appended to.
     */
    protected boolean useNewLogFile = true;

    // ------------------------------------------------
    // implementation overriddens
    // ------------------------------------------------
    /**
     * @return print writer to use for logging
     */
    abstract PrintWriter makePrintWriter(OutputStream ostream) throws UnsupportedEncodingException;

    // ------------------------------------------------
    // constructor
    // ------------------------------------------------

    LogFileBase (final Admin.DeviceId deviceId, final String name, final String process, final String logDir, final String ext, boolean append) {
        logFileNamer = LogFileNamerFactory.makeLogFileNamer(deviceId, name, process, logDir, ext, append);
        fallbackLogFileNamer = LogFileNamerFactory.makeLogFileNamer(deviceId, name, process, Env.FALLBACKLOGDIR, ext, append);
        prevLogFiles = new LinkedList<String>(logFileNamer.getInitialBackLog());
        prevFallbackLogFiles = new LinkedList<String>(fallbackLogFileNamer.getInitialBackLog());
    }

    // ------------------------------------------------
    // Overrides
    // ------------------------------------------------
    /**
     * @return print writer to use for logging
     */
    @Override
    public PrintWriter getPrintWriter() { return out; }

    @Override
    protected void doLogHeader(Config config) {
        if (destination == null) {
            // Loops because nextLogFileIfTooBig discards a destination that is already at the size
            // limit, and the next name is then tried.
            while (destination == null) {
                currentLogFile = logFileNamer.getNextLogFile();
                if (logFileNamer.toStdout()) {
                    destination = new LogDestination(logFileNamer.toStderr());
                } else {
                    destination = new LogDestination(currentLogFile);
                    // Falls back to the fallback directory only when the primary file could not be
                    // opened, and remembers the choice so rotation uses the matching backlog.
                    if (destination.couldNotOpen) {
                        useFallbackLogDir = true;
                        currentLogFile = fallbackLogFileNamer.getNextLogFile();
                        destination = new LogDestination(currentLogFile);
                    }
                    else useFallbackLogDir = false;
                }
                nextLogFileIfTooBig(config);
            }
        }
        else destination.reopen();
        useNewLogFile = false;

        try {
            OutputStream ostream = destination.out();
            // Compares by identity, so a new writer is built only after rotation, a reopen or a
            // switch to the console.
            if (underlying != ostream) {
                underlying = ostream;
                out = makePrintWriter(underlying);
                // For example, a newly created empty file gives true, while console output or a
                // file that already holds text gives false.
                useNewLogFile = !logFileNamer.toStdout() && destination.fileLength() == 0;
            }
        }
        catch (UnsupportedEncodingException exc) {
            Env.WARN("could not open output log file '%s': %s", currentLogFile, exc);
        }
    }

    private void nextLogFileIfTooBig (Config config) {
        LinkedList<String> prevLogFiles = useFallbackLogDir ? prevFallbackLogFiles : this.prevLogFiles;

        // The configured size is in thousands of bytes: size 500 rotates once the file holds
        // 500000 bytes. Without an open stream, fileLength is -1, so no rotation happens.
        if (!logFileNamer.toStdout() && destination.fileLength() >= config.size() * 1000) {
            ensureIsClosed();
            destination = null;
            prevLogFiles.addLast(currentLogFile);
            int keepNum = config.keepNum();
            // With keepNum 2 and a backlog [a, b, c], only a is deleted. A negative keepNum clears
            // the list without deleting any file.
            if (keepNum >= 0) {
                while (prevLogFiles.size() > keepNum) {
                    boolean deleted = false;
                    String filename = prevLogFiles.removeFirst();
                    try { deleted = new File(filename).delete(); }
                    catch (SecurityException exc) { Env.ERRR("security exception while trying to delete previous output file '%s': %s", filename, exc); }
                    // A failed delete only warns. The name has already left the backlog, so the
                    // file is not retried.
                    if (!deleted) Env.WARN("could not delete previous output file '%s'", filename);
                }
            }
            else {
                prevLogFiles.clear();
            }
        }
    }

    @Override
    public void doLogFooter (Config config) {
        // Checks the size after the entry is written, so the next header starts a new file.
        nextLogFileIfTooBig(config);
        if (config.alwaysClose()) ensureIsClosed();
    }

    private void ensureIsClosed () {
        // Flushes the writer before closing the stream so that buffered text reaches the file.
        if (out != null) out.flush();
        if (destination != null) destination.close();
    }

    @Override
    public void close () {
        ensureIsClosed();
    }
}
