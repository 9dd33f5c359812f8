/*
 * Picks the log writer for a file extension: get looks the extension up in a static map and falls
 * back to the GLF factory. Each factory passes its own fixed extension string, not the caller's,
 * to the writer it builds.
 */
package com.sap.tracelog;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for creating instances of LogOutput:
 * 
 * The default output format is "glf"; the
 * extension "log" selects the plain log format.
 * 
 *
 */
class LogOutputFactories {

	interface LogOutputFactory {
		public LogOutput make(Admin.DeviceId deviceId, String name, String process, String logDir, boolean append);
	}
	
	static LogOutputFactory defaultFactory = new GLFFactory();
	static Map<String,LogOutputFactory> map = new HashMap<String,LogOutputFactory>();
	static {
		// Only "log" is registered, so every other extension ends in the default.
		map.put("log", new LOGFactory());
	}
	
	/**
	 * For example, get("log") gives a LogFileLog factory, while get("txt") or get(null) gives the
	 * factory that builds LogFileGLF.
	 */
	static LogOutputFactory get(String ext) {
		LogOutputFactory factory = map.get(ext);
		if (factory == null) {
			factory = defaultFactory;
		}
		return factory;
	}

	
	static class GLFFactory implements LogOutputFactory {

		@Override
		public LogFileGLF make(Admin.DeviceId deviceId, String name, String process, String logDir, boolean append) {
			return new LogFileGLF(deviceId, name, process, logDir, "glf", append);
		}
	}
	
	static class LOGFactory implements LogOutputFactory {
		@Override
		public LogFileLog make(Admin.DeviceId deviceId, String name, String process, String logDir, boolean append) {
			return new LogFileLog(deviceId, name, process, logDir, "log", append);
		}
	}
	
}
