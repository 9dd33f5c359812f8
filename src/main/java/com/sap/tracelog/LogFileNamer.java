package com.sap.tracelog;

import java.util.List;

/**
 * Generates a suitable log file name for the next logging file or pipe.
 * 
 */
interface LogFileNamer {

	/** 
	 * @return name of the next log "file".
	 */
	public String getNextLogFile();

	/**
	 * @return List of all files that needs to be deleted to keep the
	 * number of archived files under a desired maximum.
	 */
	public List<String> getInitialBackLog();

	/**
	 * @return true if the Log-Destination is a pipe bound to stdout.
	 */
	public boolean toStdout();

	/**
	 * @return true if the Log-Destination is a pipe bound to stderr.
	 */
	public boolean toStderr();
}
