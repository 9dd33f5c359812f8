package com.sap.tracelog;

import com.sap.tracelog.util.CallPoint;

/** <p>Provides developers the possibility for instant, informal trace output. */
public final class DevTrace {

  /** <p>Creates a debug message at the location where this singleton method is called. */
  public static void Debug(Object msg) {
    // A single argument always lands here, even a String. This overload needs no varargs, so Java
    // prefers it to Debug(String, Object...), and a "%" in the text is not taken as a format.
    DEBUG.println(CallPoint.CALLER, msg);
  }

  /** <p>Creates a path message at the location where this singleton method is called. */
  public static void Path(Object msg) {
    PATH.println(CallPoint.CALLER, msg);
  }

  /** <p>Creates an info message at the location where this singleton method is called. */
  public static void Info(Object msg) {
    INFO.println(CallPoint.CALLER, msg);
  }

  /** <p>Creates an error message at the location where this singleton method is called. */
  public static void Error(Object msg) {
    ERROR.println(CallPoint.CALLER, msg);
  }

  /** <p>Creates a debug message at the location where this singleton method is called. */
  public static void Debug(Throwable t, Object msg) {
    // A call like Debug(t, "text") with no further arguments resolves here rather than to the
    // format overload, for the same reason.
    DEBUG.println(CallPoint.CALLER, t, msg);
  }

  /** <p>Creates a path message at the location where this singleton method is called. */
  public static void Path(Throwable t, Object msg) {
    PATH.println(CallPoint.CALLER, t, msg);
  }

  /** <p>Creates an info message at the location where this singleton method is called. */
  public static void Info(Throwable t, Object msg) {
    INFO.println(CallPoint.CALLER, t, msg);
  }

  /** <p>Creates an error message at the location where this singleton method is called. */
  public static void Error(Throwable t, Object msg) {
    ERROR.println(CallPoint.CALLER, t, msg);
  }

  /** <p>Creates a debug message at the location where this singleton method is called. */
  public static void Debug(String format, Object... args) {
    // The format path is taken only when at least one argument follows the format, or when args is
    // passed explicitly.
    DEBUG.printf(CallPoint.CALLER, format, args);
  }

  /** <p>Creates a path message at the location where this singleton method is called. */
  public static void Path(String format, Object... args) {
    PATH.printf(CallPoint.CALLER, format, args);
  }

  /** <p>Creates an info message at the location where this singleton method is called. */
  public static void Info(String format, Object... args) {
    INFO.printf(CallPoint.CALLER, format, args);
  }

  /** <p>Creates an error message at the location where this singleton method is called. */
  public static void Error(String format, Object... args) {
    ERROR.printf(CallPoint.CALLER, format, args);
  }

  /** <p>Creates a debug message at the location where this singleton method is called. */
  public static void Debug(Throwable t, String format, Object... args) {
    DEBUG.printf(CallPoint.CALLER, t, format, args);
  }

  /** <p>Creates a path message at the location where this singleton method is called. */
  public static void Path(Throwable t, String format, Object... args) {
    PATH.printf(CallPoint.CALLER, t, format, args);
  }

  /** <p>Creates an info message at the location where this singleton method is called. */
  public static void Info(Throwable t, String format, Object... args) {
    INFO.printf(CallPoint.CALLER, t, format, args);
  }

  /** <p>Creates an error message at the location where this singleton method is called. */
  public static void Error(Throwable t, String format, Object... args) {
    ERROR.printf(CallPoint.CALLER, t, format, args);
  }

  //
  // Implementation
  //
  private DevTrace() {}

  /**
   * These are fixed importance/severity pairs for every DevTrace call, so changing one re-levels
   * every existing call of that method. INFO and ERROR share Imp.M and differ only in severity.
   */
  public static final EventInfo DEBUG = EventInfo.Make.eventInfo(Imp.XS, Sev.None);
  /**
   * PATH alone has no importance and carries the Manual scope tag.
   */
  public static final EventInfo PATH =
      EventInfo.Make.eventInfo(Imp.None, Sev.None).scopeTag(ScopeTag.Manual);
  public static final EventInfo INFO = EventInfo.Make.eventInfo(Imp.M, Sev.None);
  public static final EventInfo ERROR = EventInfo.Make.eventInfo(Imp.M, Sev.Error);
  static final EventInfo NONE = EventInfo.Make.eventInfo(Imp.None, Sev.None);
}
