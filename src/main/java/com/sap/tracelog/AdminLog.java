/*
 * Static logging shortcuts for four severities. Each method passes CallPoint.CALLER and either the
 * message object, or a format with its arguments, optionally with a throwable, to the shared
 * EventInfo for its severity. Plain objects go to println and formats go to printf. The four
 * EventInfo constants are created once, when the class initializes, and every call reuses them.
 */
package com.sap.tracelog;

import com.sap.tracelog.util.CallPoint;

/*---------------------------------------------------------------------------*
 * Tracer Infrastructure                                                     *
 *---------------------------------------------------------------------------*/

public final class AdminLog {
    private AdminLog() { }

    public static final EventInfo INFO = EventInfo.Make.eventInfo(LogSeverity.Info);
    public static final EventInfo WARNING = EventInfo.Make.eventInfo(LogSeverity.Warning);
    public static final EventInfo ERROR = EventInfo.Make.eventInfo(LogSeverity.Error);
    public static final EventInfo FATAL = EventInfo.Make.eventInfo(LogSeverity.Fatal);

    /**
     * Passes CallPoint.CALLER rather than a computed location, so the EventInfo decides which
     * frame to report as the caller.
     */
    public static void Info(Object msg) { INFO.println(CallPoint.CALLER,msg); }
    public static void Warning(Object msg) { WARNING.println(CallPoint.CALLER,msg); }
    public static void Error(Object msg) { ERROR.println(CallPoint.CALLER,msg); }
    public static void Fatal(Object msg) { FATAL.println(CallPoint.CALLER,msg); }
    public static void Info(Throwable t, Object msg) { INFO.println(CallPoint.CALLER,t,msg); }
    public static void Warning(Throwable t, Object msg) { WARNING.println(CallPoint.CALLER,t,msg); }
    public static void Error(Throwable t, Object msg) { ERROR.println(CallPoint.CALLER,t,msg); }
    public static void Fatal(Throwable t, Object msg) { FATAL.println(CallPoint.CALLER,t,msg); }
    /**
     * A call whose first argument is a String followed by more arguments resolves to these printf
     * overloads; a lone argument uses println.
     */
    public static void Info(String format, Object... args) {
        INFO.printf(CallPoint.CALLER, format, args);
    }
    public static void Warning(String format, Object... args) {
        WARNING.printf(CallPoint.CALLER, format, args);
    }
    public static void Error(String format, Object... args) {
        ERROR.printf(CallPoint.CALLER, format, args);
    }
    public static void Fatal(String format, Object... args) {
        FATAL.printf(CallPoint.CALLER, format, args);
    }
    public static void Info(Throwable t, String format, Object... args) {
        INFO.printf(CallPoint.CALLER, t, format, args);
    }
    public static void Warning(Throwable t, String format, Object... args) {
        WARNING.printf(CallPoint.CALLER, t, format, args);
    }
    public static void Error(Throwable t, String format, Object... args) {
        ERROR.printf(CallPoint.CALLER, t, format, args);
    }
    public static void Fatal(Throwable t, String format, Object... args) {
        FATAL.printf(CallPoint.CALLER, t, format, args);
    }

}
