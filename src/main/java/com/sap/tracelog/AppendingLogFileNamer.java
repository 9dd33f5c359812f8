/*
 * Names log files for appending mode as base name + "_trace." + a six-digit number + "." + the
 * extension, inside the log directory. getInitialBackLog scans the directory, keeps the
 * highest-numbered file to continue writing, and returns the older files in ascending order as the
 * backlog. getNextLogFile returns that kept file first, then increments the number for each later
 * file. Without a prior scan, fileNum starts at 0, so the first name gets number 1.
 */
package com.sap.tracelog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

class AppendingLogFileNamer extends BaseLogFileNamer {
    private String initialLogFile;
    private int fileNum;

    private final String prefix, suffix;

    public AppendingLogFileNamer(Admin.DeviceId deviceId, String name,
                                 String process, String logDir, String logExt) {
        super(deviceId, name, process, logDir, logExt);
        prefix = baseName + "_trace.";
        suffix = "." + logExt;
    }

    /**
     * Example with base "x" and extension "log": "x_trace.000012.log" gives 12, and "x_trace..log"
     * fails the length check. parseInt also accepts a sign and unpadded digits, so "x_trace.7.log"
     * gives 7.
     */
    private Integer extractNumber(String filename) {
        if (filename.length() <= prefix.length() + suffix.length()) {
            return null;
        }
        if (!filename.startsWith(prefix)) {
            return null;
        }
        if (!filename.endsWith(suffix)) {
            return null;
        }
        String middle = filename.substring(prefix.length(),
                filename.length() - suffix.length());
        try {
            return Integer.parseInt(middle);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Keys files by number in a TreeMap, so names with the same number, such as "000007" and "7",
     * collide and the one listed later wins. If listing fails, it returns an empty list and leaves
     * fileNum and initialLogFile unchanged.
     */
    public List<String> getInitialBackLog() {
        SortedMap<Integer, String> matchingFiles = new TreeMap<>();
        String[] files = logDir.list();
        if (files == null) { // error occurred in logDir.list
            return Collections.emptyList();
        }
        for (String file : files) {
            Integer number = extractNumber(file);
            if (number != null) {
                matchingFiles.put(number, file);
            }
        }
        if (!matchingFiles.isEmpty()) {
            // Example: numbers 3, 5 and 9 set fileNum to 9, keep file 9 as the initial log, and
            // return files 3 and 5 as the backlog.
            fileNum = matchingFiles.lastKey();
            initialLogFile = matchingFiles.remove(fileNum); // last or initial log available
        } else {
            initialLogFile = null;
            fileNum = 0;
        }

        // what remains in matchingFiles are the "older" logs which are subject to size limitation
        LinkedList<String> backLog = new LinkedList<>();
        for (Map.Entry<Integer, String> entry : matchingFiles.entrySet()) {
            backLog.add(toFullPath(entry.getValue()));
        }
        return backLog;
    }

    /**
     * Continuing that example, the first call returns file 9 and the next returns
     * "..._trace.000010.log". %06d pads to six digits and grows wider after 999999.
     */
    public String getNextLogFile() {
        String filename;
        if (initialLogFile != null) { // incarnation mode
            filename = initialLogFile;
            initialLogFile = null;
        } else { // normal operation
            fileNum++;
            filename = String.format("%s%06d%s", prefix, fileNum, suffix);
        }
        return toFullPath(filename);
    }
}
