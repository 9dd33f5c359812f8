/*
 * Static facade for emitting events at fixed levels. Each re-exported EventInfo constant has a
 * same-named group of methods that forwards to that constant, passing CallPoint.CALLER as the call
 * point. Plain-message overloads go to println and format overloads go to printf. Each comes with
 * and without a leading Throwable, so every level has four overloads.
 */
package com.sap.tracelog;

import static com.sap.tracelog.util.CallPoint.CALLER;

/**
 * Class used for convenience (hiding the two level indirection w/ <tt>Scope</tt>)
 */
public final class TraceLog {
	/**
	 * Never instantiated; the constructor throws even when it is reached.
	 */
	private TraceLog() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Fields and methods share names. Inside the methods a bare name such as XS used before a dot
	 * is an expression name, so it resolves to this field, not to the method.
	 */
	public static final EventInfo XS = EventInfo.XS;

	public static final EventInfo S = EventInfo.S;

	public static final EventInfo M = EventInfo.M;

	public static final EventInfo L = EventInfo.L;

	public static final EventInfo XL = EventInfo.XL;

	public static final EventInfo Success = EventInfo.Success;

	public static final EventInfo Warning = EventInfo.Warning;

	public static final EventInfo Error = EventInfo.Error;

	public static final EventInfo Assert = EventInfo.Assert;

	/**
	 * Overload choice: XS("done") binds here rather than to the printf form, because Java tries
	 * fixed-arity methods before varargs. XS("%d items", 3) can only match the varargs form and is
	 * formatted.
	 */
	public static void XS(Object msg) {
		XS.println(CALLER, msg);
	}

	public static void S(Object msg) {
		S.println(CALLER, msg);
	}

	public static void M(Object msg) {
		M.println(CALLER, msg);
	}

	public static void L(Object msg) {
		L.println(CALLER, msg);
	}

	public static void XL(Object msg) {
		XL.println(CALLER, msg);
	}

	public static void Success(Object msg) {
		Success.println(CALLER, msg);
	}

	public static void Warning(Object msg) {
		Warning.println(CALLER, msg);
	}

	public static void Error(Object msg) {
		Error.println(CALLER, msg);
	}

	public static void Assert(Object msg) {
		Assert.println(CALLER, msg);
	}

	/**
	 * A Throwable plus one more argument lands here. For example, XS(e, "failed") picks this
	 * fixed-arity form: XS(String, Object...) does not apply because a Throwable is not a String,
	 * and varargs forms are tried only later.
	 */
	public static void XS(Throwable t, Object msg) {
		XS.println(CALLER, t, msg);
	}

	public static void S(Throwable t, Object msg) {
		S.println(CALLER, t, msg);
	}

	public static void M(Throwable t, Object msg) {
		M.println(CALLER, t, msg);
	}

	public static void L(Throwable t, Object msg) {
		L.println(CALLER, t, msg);
	}

	public static void XL(Throwable t, Object msg) {
		XL.println(CALLER, t, msg);
	}

	public static void Success(Throwable t, Object msg) {
		Success.println(CALLER, t, msg);
	}

	public static void Warning(Throwable t, Object msg) {
		Warning.println(CALLER, t, msg);
	}

	public static void Error(Throwable t, Object msg) {
		Error.println(CALLER, t, msg);
	}

	public static void Assert(Throwable t, Object msg) {
		Assert.println(CALLER, t, msg);
	}

	/**
	 * Format and arguments are handed to printf as given; how they are formatted is left to
	 * EventInfo.
	 */
	public static void XS(String format, Object... args) {
		XS.printf(CALLER, format, args);
	}

	public static void S(String format, Object... args) {
		S.printf(CALLER, format, args);
	}

	public static void M(String format, Object... args) {
		M.printf(CALLER, format, args);
	}

	public static void L(String format, Object... args) {
		L.printf(CALLER, format, args);
	}

	public static void XL(String format, Object... args) {
		XL.printf(CALLER, format, args);
	}

	public static void Success(String format, Object... args) {
		Success.printf(CALLER, format, args);
	}

	public static void Warning(String format, Object... args) {
		Warning.printf(CALLER, format, args);
	}

	public static void Error(String format, Object... args) {
		Error.printf(CALLER, format, args);
	}

	public static void Assert(String format, Object... args) {
		Assert.printf(CALLER, format, args);
	}

	/**
	 * Fullest form, with the Throwable first, so XS(e, "retry %d", 2) lands here.
	 */
	public static void XS(Throwable t, String format, Object... args) {
		XS.printf(CALLER, t, format, args);
	}

	public static void S(Throwable t, String format, Object... args) {
		S.printf(CALLER, t, format, args);
	}

	public static void M(Throwable t, String format, Object... args) {
		M.printf(CALLER, t, format, args);
	}

	public static void L(Throwable t, String format, Object... args) {
		L.printf(CALLER, t, format, args);
	}

	public static void XL(Throwable t, String format, Object... args) {
		XL.printf(CALLER, t, format, args);
	}

	public static void Success(Throwable t, String format, Object... args) {
		Success.printf(CALLER, t, format, args);
	}

	public static void Warning(Throwable t, String format, Object... args) {
		Warning.printf(CALLER, t, format, args);
	}

	public static void Error(Throwable t, String format, Object... args) {
		Error.printf(CALLER, t, format, args);
	}

	public static void Assert(Throwable t, String format, Object... args) {
		Assert.printf(CALLER, t, format, args);
	}
}
