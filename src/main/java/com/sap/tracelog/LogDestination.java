/*
 * Describes where one log stream goes: a file opened for appending, or standard output or error
 * when no file name is given or the file cannot be opened. The file constructor and reopen create
 * missing parent directories and record whether the file already existed. close and reopen let the
 * file be released between entries and picked up again. out chooses the stream, and fileLength
 * reports the size, or -1 when no file is open.
 */
package com.sap.tracelog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Log file descriptor
 */
class LogDestination {

    SizedFileOutputStream ofstream;
    String filename;
    boolean error;
    boolean couldNotOpen;
    boolean isNewFile;

    /**
     * Console destination: filename stays null, so toStdout is true, and error chooses stderr over
     * stdout.
     */
    public LogDestination(boolean error) {
        this.error = error;
        this.couldNotOpen = false;
        isNewFile = true;
    }

    public LogDestination(String filename) {
        this.filename = filename;
        this.error = false;
        this.couldNotOpen = false;

        // A null or empty name means console output, so no file is opened and ofstream stays null.
        if (toStdout() == true) {
            return;
        }

        try {
            File file = new File(filename);
            if (file.exists()) {
                isNewFile = false;
            } else {
                isNewFile = true;
            }

            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }

            // Opens in append mode and passes the file's current length as the starting size,
            // which fileLength later reports.
            ofstream = new SizedFileOutputStream(new FileOutputStream(file, true), file.length());
        } catch (IOException e) {
            couldNotOpen = true;
            Env.ERRR("could not open log file for writing: '%s'", filename);
        }
    }


    /**
     * For console destinations, reports true once and false afterwards. For files, it reports
     * whether the last open found no existing file.
     */
    boolean fileCreated() {
        if (isNewFile && toStdout()) {
            isNewFile = false;
            return true;
        }
        return isNewFile;
    }


    String filename() { return filename; }

    boolean toStdout() { return filename == null || filename.length() == 0; }

    boolean toStderr() { return error || couldNotOpen; }

    void close() {
        // Setting ofstream to null below is what lets reopen know the file must be opened again.
        if (couldNotOpen || toStdout()) return;
        if (ofstream != null) {
            try {
                ofstream.flush();
                ofstream.close();
            } catch (IOException e) {
                // cannot do anything about it
            }
            ofstream = null;
        }
    }

    /**
     * Opens the file again only after close. If the stream is still open, this just marks the file
     * as not new.
     */
    void reopen() {
        if (toStdout()) return;
        if (ofstream == null) {
            couldNotOpen = false;
            try {
                File file = new File(filename);
                if (file.exists()) {
                    isNewFile = false;
                } else {
                    isNewFile = true;
                }
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                ofstream = new SizedFileOutputStream(new FileOutputStream(file, true), file.length());
            } catch (IOException e) {
                couldNotOpen = true;
                Env.ERRR("could not reopen log file for writing: '%s'", filename);
            }
        } else isNewFile = false;
    }

    OutputStream out() {
        // A failed open sets couldNotOpen, which also makes toStderr true, so output falls back to
        // System.err.
        if (couldNotOpen || toStdout()) return toStderr() ? System.err : System.out;
        return ofstream;
    }

    long fileLength() {
        return ofstream != null ? ofstream.length() : -1;
    }
}
