package com.sap.tracelog;

/**
 * Factory for creating a LogFileNamer, either to be used to generate
 * unique names, so that successive calls to getNextLogFile() returns a 
 * never-before-used filename; or to return the same filename, so that 
 * successive calls to getNextLogFile() means to reuse the same single file.
 * 
 *
 */
class LogFileNamerFactory {

	/**
	 * "-" and "--" pick StdLogFileNamer with flag false and true. Any other logDir reuses one file
	 * when append is set, else gets a fresh name.
	 */
	static LogFileNamer makeLogFileNamer(Admin.DeviceId deviceId, String name, String process, String logDir, String ext, boolean append) {
	// Check if we have to send the log data to stdout or stderr:
		if (logDir.equals("-"))
			return new StdLogFileNamer(false);
		else if (logDir.equals("--"))
			return new StdLogFileNamer(true);
		else {
		// This is what we do in general:
			if (append)
				return new AppendingLogFileNamer(deviceId, name, process, logDir, ext);
			else
				return new UniqueLogFileNamer(deviceId, name, process, logDir, ext);
		}
	}
}
