/*
 * Resolves the trace library's runtime settings once, when the class is first loaded, and exposes
 * them as static constants to the rest of the package. Each setting is looked up through a shared
 * accessor that prefixes the key for both environment variables and system properties, and falls
 * back to a default or a value taken from the JVM. The JVM runtime name supplies the pid and host,
 * and system properties supply the data model and operating system. The fields are initialized in
 * the order they appear, so later settings such as NAME, CONFIGFILE and TRACER can build on
 * earlier ones. A handful of gated console printers handle startup diagnostics, and main dumps
 * every resolved value.
 */
package com.sap.tracelog;

import com.sap.tracelog.introscope.PassportGetter;
import com.sap.tracelog.util.Duration;

import java.lang.management.ManagementFactory;
import java.util.IllegalFormatException;
import java.util.Locale;

final class Env {

    private Env() {}

    /**
     * Prints to stderr and swallows formatting and null failures, so a bad format or argument list
     * never turns a warning into an exception. It is passed to the configuration accessor below
     * and also used by getPid and getHost.
     */
    static void warning(String fmt, Object ... args) {
        try {
            System.err.printf("TraceLog warning:" + fmt, args);
        } catch (IllegalFormatException | NullPointerException e) {}
    }

    // common configuration accessor

    private static final PropOrEnv env = new PropOrEnv.Abstract() {
        @Override protected void warning(String fmt, Object ... args) {
            Env.warning(fmt, args);
        }
        // Every environment lookup gets BO_TRACE_ in front of whatever name the base class builds,
        // and every property lookup gets "tracelog." in front, so one key such as "pid" is read
        // under two prefixed names.
        @Override protected String envVariableName(String name) {
            return "BO_TRACE_" + super.envVariableName(name);
        }
        @Override protected String propertyVariableName(String name) {
            return "tracelog." + super.propertyVariableName(name);
        }
    };

    // common configuration values, see also main method below

    private static int dataModel() {
        // Zero means the key is unset here, so a configured value of 0 cannot be told apart from
        // no value and always falls through to the JVM property.
        int value = env.get("datamodel", 0);
        if (value != 0) { return value; }
        return getDataModel();
    }

    private static String host() {
        // An empty string counts as unset, so the host always comes from the JVM runtime name
        // unless a non-empty value is configured.
        String value = env.get("host", "");
        if (value.length() != 0) { return value; }
        return getHost();
    }

    private static String process() {
        String value = env.get("process", "");
        if (value.length() != 0) { return value; }
        return getProcess();
    }

    private static int pid() {
        // As with the data model, a configured 0 counts as unset and falls back to the pid parsed
        // from the runtime name.
        int value = env.get("pid", 0);
        if (value != 0) { return value; }
        return getPid();
    }

    private static boolean pullable() {
        return env.get("pullable", true);
    }

    private static Duration period() {
        // The setting is in whole seconds, defaulting to 60, so setting period.s to 5 gives
        // Duration.Second multiplied by 5.
        int period_s = env.get("period.s", 60);
        return Duration.Second.multiply(period_s);
    }

    private static String configscript() {
        return env.get_versioned("configscript", "");
    }

    private static String fallbackLogdir() {
        return System.getProperty("user.home") + "/.businessobjects/logging";
    }

    /**
     * These initializers run in textual order during class initialization, so env must be declared
     * above them or it would still be null here; later fields such as NAME and CONFIGFILE rely on
     * PROCESS already being set.
     */
    static final int DATAMODEL = dataModel();
    static final String HOST = host();
    static final String PROCESS = process();
    static final int PID = pid();
    static final boolean PULLABLE = pullable();
    static final Duration PERIOD = period();
    static final String CONFIGSCRIPT = configscript();
    static final String FALLBACKLOGDIR = fallbackLogdir();

    // determine operating system

    private static final Os OS = getOs();
    /**
     * getOs below only ever returns WIN32, SOLARIS, LINUX or UNKNOWN, so each flag here is true
     * only when getOs returned the matching constant.
     */
    static final String osKind = Env.OS.name;
    static final boolean win32 = Env.OS == Os.WIN32;
    static final boolean win64 = Env.OS == Os.WIN64;
    static final boolean solaris = Env.OS == Os.SOLARIS;
    static final boolean aix = Env.OS == Os.AIX;
    static final boolean hpux = Env.OS == Os.HPUX;
    static final boolean linux = Env.OS == Os.LINUX;
    static final boolean windows = Env.win32 || Env.win64;
    /**
     * Anything not detected as Windows counts as unix, including an operating system that getOs
     * reports as UNKNOWN.
     */
    static final boolean unix = !Env.windows;

    // common mechanism for selecting between Native and PureJavaTracer

    private static final String LIB_VERSION_EXT = "-4-0";

    /**
     * Depends on windows being set above: the default is "TraceLog-4-0" on Windows and "TraceLog"
     * everywhere else.
     */
    static final String JNI_LIB = Env.env.get("jni.lib", "TraceLog" + (Env.windows ? LIB_VERSION_EXT : ""));
    /**
     * Because && short-circuits, Native.loaded is read only when jni is configured true, so the
     * JNI path needs both the setting and a loaded native library.
     */
    static final boolean JNI = Env.env.get("jni", false) && Native.loaded;
    /**
     * The tracer implementation is chosen once and never re-evaluated, so changing jni after class
     * initialization has no effect.
     */
    static final Tracer TRACER = Env.JNI ? new Native() : new PureJavaTracer();

    // common mechanism for trace output at startup

    private static final boolean ECHO = Env.env.get("echo", false);
    /**
     * The levels cascade: each one is on if its own key is set or the level before it is on. For
     * example, setting only warn enables WARN, ERROR and ASSERT, while INFO and ECHO stay off.
     */
    private static final boolean INFO = Env.ECHO || Env.env.get("info", false);
    private static final boolean WARN = Env.INFO || Env.env.get("warn", false);
    private static final boolean ERROR = Env.WARN || Env.env.get("error", false);
    private static final boolean ASSERT = Env.ERROR || Env.env.get("assert", false);

    /**
     * Each printer below checks its flag before formatting, so disabled levels cost no
     * String.format call, and format errors are swallowed just as in warning.
     */
    static void ECHO(String format, Object ... args) {
        if (ECHO) {
            try { System.out.println(String.format(format, args)); } catch (IllegalFormatException | NullPointerException e) {}
        }
    }

    static void INFO(String format, Object ... args) {
        if (INFO) {
            try { System.out.println(String.format(format, args)); } catch (IllegalFormatException | NullPointerException e) {}
        }
    }

    static void WARN(String format, Object ... args) {
        if (WARN) {
            try { System.err.println("Warning: " + String.format(format, args)); } catch (IllegalFormatException | NullPointerException e) {}
        }
    }

    static void ERRR(String format, Object ... args) {
        if (ERROR) {
            try { System.err.println("Error: " + String.format(format, args)); } catch (IllegalFormatException | NullPointerException e) {}
        }
    }

    /**
     * Prints only when asserting is enabled and the condition is false; it reports but never
     * throws or stops execution.
     */
    static void ASSERT(boolean cond, String format, Object ... args) {
        if (ASSERT && !cond) {
            try { System.err.println("Assert: " + String.format(format, args)); } catch (IllegalFormatException | NullPointerException e) {}
        }
    }

    // further internal configuration

    static final boolean AT = Env.env.get("at", false);
    /**
     * The format name defaults to "Java" and is turned into an At.Format by At.Format.ofString.
     */
    static final At.Format AT_FORMAT = At.Format.ofString(Env.env.get("at.format", "Java"));
    static final boolean TEST_FREEVARS = Env.env.get("test.freevars", false);

    // main device parameters

    static final String NAME = Env.env.get("name", Env.PROCESS);
    static final String LOGEXT = Env.env.get("logext", "glf");
    static final String LOGDIR = Env.env.get("logdir", ".");
    /**
     * CONFIGFILE's default is built from CONFIGDIR, so a configured configdir moves the default
     * file unless configfile itself is set.
     */
    static final String CONFIGDIR = Env.env.get_versioned("configdir", ".");
    static final String CONFIGFILE = Env.env.get_versioned("configfile", configFileFromConfigDir(CONFIGDIR));

    /**
     * configfile name contains the process name but we will remove illegal characters such as / \ " * < >
     * ? : | and NUL and replace them with "_"
     *
     */
    public static String replaceIllegalFilenameCharacters(String str) {
        // Each listed character becomes one underscore and every other character is kept, so the
        // length never changes; "my:app/x" becomes "my_app_x". A null argument throws
        // NullPointerException at str.length().
        final StringBuilder newStr = new StringBuilder();
        for (int i = 0; i < str.length(); ++i) {
            final char ch = str.charAt(i);
            switch (ch) {
                case '/':
                case '\\':
                case '"':
                case '*':
                case '<':
                case '>':
                case '?':
                case ':':
                case '|':
                case '\0':
                    newStr.append('_');
                    break;
                default:
                    newStr.append(ch);
            }
        }
        return newStr.toString();
    }

    /**
     * The file name comes from PROCESS, not from an argument, so the result is configDir, then
     * Props.FILE_SEPARATOR, then the sanitized process name and "_trace.ini". A process "my:app"
     * therefore ends in "my_app_trace.ini". It runs during class initialization for CONFIGFILE,
     * after PROCESS is set.
     */
    public static String configFileFromConfigDir(final String configDir) {
        return String.format("%s%s%s_trace.ini",
            configDir,
            Props.FILE_SEPARATOR,
            replaceIllegalFilenameCharacters(PROCESS));
    }

    // file tagging is on when tag.files is "java" or "both"
    static final String TAG_FILES = Env.env.get("tag.files", "");
    /**
     * The comparison ignores case, so "JAVA" and "Both" enable tagging, while the empty default
     * and any other value leave it off.
     */
    static final boolean SHOULD_TAG_FILES = TAG_FILES.equalsIgnoreCase("java") || TAG_FILES.equalsIgnoreCase("both");

    // build configuration

    static final boolean debug = false;
    static final boolean release = true;
    static final String compileOption = "release";

    static {
        // Static blocks run in order with the field initializers, so this call happens once, after
        // every constant above has been resolved.
        PassportGetter.getInstance();
    }

    // ---------------------------------------------------------------------
    //
    // tid()/tname()
    //
    // ---------------------------------------------------------------------

    static long tid() { return Thread.currentThread().getId(); }

    /**
     * Read from the current thread on each call and never cached, so each caller sees its own
     * thread's id and name.
     */
    static String tname() {  return Thread.currentThread().getName(); }

    // ---------------------------------------------------------------------
    //
    // impl
    //
    // ---------------------------------------------------------------------

    private static int getDataModel() {
        // Returns the integer form of sun.arch.data.model, so "64" gives 64. When the property is
        // missing or not a number the result is 0, which dataModel then reports as is.
        int defaultValue = 0;

        // check that sun.arch.data.model is defined
        String stringValue = System.getProperty("sun.arch.data.model");
        if (stringValue == null) {
            return defaultValue;
        }

        // convert value to integer
        try {
            return Integer.parseInt(stringValue);
        } catch (NumberFormatException exc) {
            return defaultValue;
        }
    }

    private static int getPid() {
        // Java has no portable way to get the pid from the jvm
        String runtimeName = getRuntimeName();
        // Splits the JVM runtime name at its first '@' and parses the part before it:
        // "12345@myhost" gives 12345. Without an '@', or with a non-numeric prefix, the pid is 0
        // and a warning is printed.
        int at = runtimeName.indexOf('@');
        if (at < 0) {
            warning("pid not found in getRuntimeMXBean, using 0");
            return 0;
        }
        String id = runtimeName.substring(0, at);
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException exc) {
            warning("pid found in getRuntimeMXBean has wrong format, using 0");
            return 0;
        }
    }

    private static String getHost() {
        // Java has no portable way to get the hostname from the jvm
        String runtimeName = getRuntimeName();
        // Takes everything after the first '@' of the same runtime name, so "12345@myhost" gives
        // "myhost". Without an '@' the host is "localhost".
        int at = runtimeName.indexOf('@');
        if (at < 0) {
            warning("hostname not found in getRuntimeMXBean, using 'localhost'");
            return "localhost";
        }
        return runtimeName.substring(at + 1);
    }

    private static String getRuntimeName() {
        return ManagementFactory.getRuntimeMXBean().getName();
    }

    private static String getProcess() {
        // Java has no portable way to get the process from the jvm
        return "TraceLog"; // can be overridden by the "process" configuration value
    }

    private static Os getOs() {
        // this rather inexact implementation depends on the Props class
        String osName = Props.OS_NAME.value;
        // Windows is matched by a case-insensitive substring on the OS name, while SunOS and Linux
        // must match exactly; any other name maps to UNKNOWN.
        if (osName.toLowerCase(Locale.ENGLISH).contains("windows"))
            return Os.WIN32;
        else if (osName.equals("SunOS"))
            return Os.SOLARIS;
        else if (osName.equals("Linux"))
            return Os.LINUX;
        else
            return Os.UNKNOWN;
    }

    /**
     * Referencing the constants forces class initialization, so running this prints the values
     * exactly as a library user would see them resolved from the current environment and
     * properties.
     */
    public static void main(String[] argv) {
        System.out.println("TraceLog runtime constants ...");
        System.out.printf("datamodel     =%d" + Props.LINE_SEPARATOR.value, DATAMODEL);
        System.out.printf("host          ='%s'" + Props.LINE_SEPARATOR.value, HOST);
        System.out.printf("process       ='%s'" + Props.LINE_SEPARATOR.value, PROCESS);
        System.out.printf("pid           =%d" + Props.LINE_SEPARATOR.value, PID);
        System.out.printf("pullable      =%s" + Props.LINE_SEPARATOR.value, PULLABLE);
        System.out.printf("period        =%s" + Props.LINE_SEPARATOR.value, PERIOD);
        System.out.printf("configscript  ='%s'" + Props.LINE_SEPARATOR.value, CONFIGSCRIPT);
        System.out.printf("at            =%s" + Props.LINE_SEPARATOR.value, AT);
        System.out.printf("at.format     ='%s'" + Props.LINE_SEPARATOR.value, AT_FORMAT);
        System.out.println();
        System.out.println("Java main properties ...");
        System.out.printf("OS_NAME       ='%s'" + Props.LINE_SEPARATOR.value, Props.OS_NAME.value);
        System.out.printf("OS_ARCH       ='%s'" + Props.LINE_SEPARATOR.value, Props.OS_ARCH.value);
        System.out.printf("OS_VERSION    ='%s'" + Props.LINE_SEPARATOR.value, Props.OS_VERSION.value);
        System.out.printf("FILE_SEPARATOR='%s'" + Props.LINE_SEPARATOR.value, Props.FILE_SEPARATOR.value);
        System.out.printf("PATH_SEPARATOR='%s'" + Props.LINE_SEPARATOR.value, Props.PATH_SEPARATOR.value);
        System.out.println();
        System.out.println("TraceLog JNI constants ...");
        System.out.printf("jni           =%s" + Props.LINE_SEPARATOR.value, JNI);
        System.out.printf("jni.lib       =%s" + Props.LINE_SEPARATOR.value, JNI_LIB);
        System.out.println();
        System.out.println("TraceLog debugging ...");
        System.out.printf("echo          =%s" + Props.LINE_SEPARATOR.value, ECHO);
        System.out.printf("info          =%s" + Props.LINE_SEPARATOR.value, INFO);
        System.out.printf("warn          =%s" + Props.LINE_SEPARATOR.value, WARN);
        System.out.printf("error         =%s" + Props.LINE_SEPARATOR.value, ERROR);
        System.out.printf("assert        =%s" + Props.LINE_SEPARATOR.value, ASSERT);
        System.out.printf("test.freevars =%s" + Props.LINE_SEPARATOR.value, TEST_FREEVARS);
        System.out.println();
        System.out.println("TraceLog main device parameters ...");
        System.out.printf("name          ='%s'" + Props.LINE_SEPARATOR.value, NAME);
        System.out.printf("logext        ='%s'" + Props.LINE_SEPARATOR.value, LOGEXT);
        System.out.printf("logdir        ='%s'" + Props.LINE_SEPARATOR.value, LOGDIR);
        System.out.printf("configdir     ='%s'" + Props.LINE_SEPARATOR.value, CONFIGDIR);
        System.out.printf("configfile    ='%s'" + Props.LINE_SEPARATOR.value, CONFIGFILE);
        System.out.println();
        System.out.println("TraceLog build constants ...");
        System.out.printf("debug         =%s" + Props.LINE_SEPARATOR.value, debug);
        System.out.printf("release       =%s" + Props.LINE_SEPARATOR.value, release);
        System.out.printf("compile_option=%s" + Props.LINE_SEPARATOR.value, compileOption);
        System.out.println();
        System.out.println("TraceLog os constants ...");
        System.out.printf("osKind        ='%s'" + Props.LINE_SEPARATOR.value, osKind);
        System.out.printf("win32         =%s" + Props.LINE_SEPARATOR.value, win32);
        System.out.printf("win64         =%s" + Props.LINE_SEPARATOR.value, win64);
        System.out.printf("windows       =%s" + Props.LINE_SEPARATOR.value, windows);
        System.out.printf("unix          =%s" + Props.LINE_SEPARATOR.value, unix);
        System.out.printf("solaris       =%s" + Props.LINE_SEPARATOR.value, solaris);
        System.out.printf("aix           =%s" + Props.LINE_SEPARATOR.value, aix);
        System.out.printf("hpux          =%s" + Props.LINE_SEPARATOR.value, hpux);
        System.out.printf("linux         =%s" + Props.LINE_SEPARATOR.value, linux);
        System.out.println();
        System.out.println("Java main properties ...");
        // Unlike the earlier block, which prints each entry's value field, this one passes the
        // Props entries themselves, so each line shows their string form.
        System.out.printf("OS_NAME       ='%s'" + Props.LINE_SEPARATOR.value, Props.OS_NAME);
        System.out.printf("OS_ARCH       ='%s'" + Props.LINE_SEPARATOR.value, Props.OS_ARCH);
        System.out.printf("OS_VERSION    ='%s'" + Props.LINE_SEPARATOR.value, Props.OS_VERSION);
        System.out.printf("FILE_SEPARATOR='%s'" + Props.LINE_SEPARATOR.value, Props.FILE_SEPARATOR);
        System.out.printf("PATH_SEPARATOR='%s'" + Props.LINE_SEPARATOR.value, Props.PATH_SEPARATOR);
        System.out.println();
        System.out.println("All java properties ...");
        // Dumps every JVM system property, including any tracelog.-prefixed overrides that were
        // set on the command line.
        System.getProperties().list(System.out); // lists all java system properties
    }
}
