/*
 * Defines a runtime exception that never keeps a null message, plus static helpers that throw it
 * or UnsupportedOperationException. The helpers are typed to return any T, so a call can sit in a
 * return statement or expression of any type. Format overloads run String.format first, then
 * delegate to the plain-message overload that throws.
 */
package com.sap.tracelog.util;

public class UncheckedException extends RuntimeException {
	private static final long serialVersionUID = -6112517043365499278L;

	/**
	 * Returns the detail message prefixed by whether there is a cause, or the
	 * name of this type of exception if there is no detail message.
	 */
	@Override
	public String toString() {
		final String excClass = getClass().getName();
		final String msg = getMessage();
		final String directness = (getCause() != null) ? "indirect " : "direct ";
		// The constructor replaces a null message, so the class-name branch is reached only if
		// getMessage is overridden to return null; e.g. message "x" with a cause prints "indirect
		// x".
		return (msg != null) ? directness + msg : excClass;
	}

	public UncheckedException(String message) {
		this(message, null);
	}

	public UncheckedException(String message, Throwable cause) {
		// A null message becomes "unspecified UncheckedException", using this class's simple name
		// even for subclasses.
		super((message != null) ? message : "unspecified "
				+ UncheckedException.class.getSimpleName(), cause);
	}

	protected UncheckedException() {
		this(null, null);
	}

	protected UncheckedException(Throwable cause) {
		this(null, cause);
	}

	public static <T> T because(String message) {
		return because(null, message);
	}

	public static <T> T because(String format, Object... args) {
		return because(String.format(format, args));
	}

	public static <T> T because(Throwable cause, String message) {
		// Never returns normally; T only lets the call stand where a value is expected.
		throw new UncheckedException(message, cause);
	}

	public static <T> T because(Throwable cause, String format, Object... args) {
		return because(cause, String.format(format, args));
	}

	public static <T> T unsupported(String message) {
		return unsupported(null, message);
	}

	public static <T> T unsupported(String format, Object... args) {
		return unsupported(String.format(format, args));
	}

	public static <T> T unsupported(Throwable cause, String message) {
		throw new UnsupportedOperationException(message, cause);
	}

	public static <T> T unsupported(Throwable cause, String format,
			Object... args) {
		return unsupported(cause, String.format(format, args));
	}

}
