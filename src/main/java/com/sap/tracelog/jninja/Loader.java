package com.sap.tracelog.jninja;

/**
 * <p>
 * Native Library Loader
 * </p>
 * <p>
 * Most Java VMs feature the possibility to load native libraries (DLL). This can
 * be done via one of: <br>
 * a) <code>System.loadLibrary</code> in JAVA<br>
 * b) <code>-Djava.library.path=&lt;PATH&gt;</code> as a VM argument<br>
 * c) environment variable <code>PATH</code> on Windows (fallback if a and b
 * were not successful)<br>
 * d) environment variable <code>LD_LIBRARY_PATH</code> on Linux (fallback if a and b
 * were not successful)<br>
 * </p>
 * 
 */
public final class Loader {
	private Loader() {
		// don't instantiate me!
	}

	/**
	 * Loads the given library into the running JVM via
	 * <code>System.loadLibrary</code>. Failures are reported on stderr.
	 * 
	 * @param dll
	 *            the string-name of the DLL to load
	 * @return true if successful; false otherwise
	 */
	public static boolean loadLibrary(String dll) {
		// Catches every Throwable, including UnsatisfiedLinkError, so a failed load never throws
		// and returns false.
		try {
			System.loadLibrary(dll);
			return true;
		} catch (Throwable t) {
			// The cause is often null; the platform line separator ends the message.
			System.err.printf("could not load dll '%s' because: %s and %s"
					+ System.getProperty("line.separator"), dll, t.getCause(),
					t.getMessage());
		}
		return false;
	}
}
