/*
 * Writes a nested document of maps and arrays describing the current context to a per-error file
 * in the log directory. The constructor creates the file only when the event would trace, the logs
 * directory exists and the configured format is not NONE. Otherwise writer stays null, and every
 * later call still checks state and counts entries but writes nothing. The levels stack keeps one
 * entry count per open map or array, and each count is handed to the IWriter for separators and
 * closing. Callers append their own data into the "Details" map opened by the constructor, then
 * call close, which closes all open levels and runs the file cleaner.
 */
package com.sap.tracelog;

import com.sap.tracelog.exinfo.ExtendedConfig;
import com.sap.tracelog.exinfo.FileCleaner;
import com.sap.tracelog.exinfo.IWriter;
import com.sap.tracelog.exinfo.JsonWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

/**
 * ExtendedInfoWriter
 *
 * A helper class to write out extended information with low builtin knowledge of the meaning (it uses just
 * established names for fragments within context). Can be used either to create a file or just leave the object
 * unconfigured, which results in invocations to it being no-ops.
 *
 * <p>Thread-safety: no, as it is also presumed to be used locally.
 */
public class ExtendedInfoWriter {

    /**
     * Sets a thread local configuration. It takes precedence over the configuration file found in the directory
     * of the logos configuration file.
     *
     * @param config the configuration to use for the current thread
     */
    public static final void setLocalConfig(ExtendedConfig config) {
        localConfig.set(config);
    }

    public static final void clearLocalConfig() {
        localConfig.remove();
    }

    /**
     * Returns unique errorId generated for events.
     */
    public String getErrorId() {
        return errorId;
    }

    private void setErrorId(String errorId) {
        this.errorId = errorId;
    }

    /**
     * Per-thread override for the extended configuration, checked before any properties file.
     */
    private static final ThreadLocal<ExtendedConfig> localConfig = new ThreadLocal<ExtendedConfig>();
    private String errorId;
    private IWriter writer;
    /**
     * Starts true because the root level is a map. Only one flag is kept, because arrays can hold
     * only plain values.
     */
    private boolean inMap = true;
    private FileCleaner cleaner;
    private Stack<Integer> levels = new Stack<Integer>(); // a level of nesting is the number of entries in it

    static private final String EXINFO_CONFIG_FILE_NAME = "extended_info.properties";
    static private final String EXINFO_EXTENSION = "_exinfo."; // used as suffix, followed by the format name

    /**
     * Prepares context for writing, creates a file for it, dumps context, prepares state to allow writing
     *
     * @param full - whether to include the current stack trace in the dump
     */
    public ExtendedInfoWriter(EventInfo ei, boolean full) throws IOException {

        // The root level exists even in an unconfigured writer, so the counting in every append
        // method always has a level to update.
        levels.push(new Integer(0));

        try {

            // Don't print anything unless log level is configured at tracing level.
            if (ei.wouldTrace()) {

                Context.Data ctxData = Context.getData();
                Logos logos = ctxData.logos();
                // The properties file is looked for next to the logos configuration file.
                ExtendedConfig extendedConfig = getConfiguration(getParentDirectory(logos.configfile()));

                if (extendedConfig.getFormat() != ExtendedConfig.Format.NONE) {
                    File dir = this.getExistingFile(logos.logdir());
                    if (dir != null) {

                        // For a device named "dev" and JSON format, the prefix is "dev_", the
                        // suffix is "_exinfo.json" and the file is "dev_<uuid>_exinfo.json". The
                        // cleaner later uses the same prefix and suffix with the size limit.
                        String prefix = logos.deviceInfo().name() + "_";
                        String suffix = EXINFO_EXTENSION + extendedConfig.getFormat().toString().toLowerCase();
                        cleaner = new FileCleaner(dir, prefix, suffix, extendedConfig.getMaxSizeKb());

                        // This method should generate a new errorId for every error, when it is called in
                        // the context where more than one error might be logged
                        setErrorId(UUID.randomUUID().toString());
                        String filename = prefix + getErrorId() + suffix;

                        BufferedWriter bw = new BufferedWriter(new FileWriter(new File(dir, filename)));
                        // Only JSON has a writer. Any other format closes the file and throws, and
                        // the catch below turns that into a printed stack trace.
                        switch (extendedConfig.getFormat()) {
                        case JSON:
                            writer = new JsonWriter(bw);
                            break;
                        default:
                            bw.close();
                            throw new RuntimeException();
                        }

                        // Context entries go into the root map before "Details" is opened, so
                        // caller appends land inside "Details".
                        dumpContext(ctxData, ctxData.lastTraceId(), full);

                        pushMap("Details");
                    }
                }

            }

        } catch (Exception e) {
            // Exceptions are printed, not rethrown, so construction still succeeds.
            e.printStackTrace();
        }
    }

    public ExtendedInfoWriter(EventInfo ei) throws IOException {
        // Same as the two-argument constructor, without a stack trace in the dump.
        this(ei, false);
    }

    /**
     * Returns null for a null name or a path that does not exist.
     */
    private File getExistingFile(String filename) {
        if (filename != null) {
            File file = new File(filename);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Returns the parent directory of the file only if it exists; otherwise, or for a null name,
     * it returns null.
     */
    private File getParentDirectory(String filename) {
        if (filename != null) {
            File file = new File(filename).getParentFile();
            if (file != null && file.exists()) {
                return file;
            }
        }
        return null;
    }

    private ExtendedConfig getConfiguration(File configDirectory) throws IOException {
        // A thread-local config wins outright. Otherwise defaults are used, overridden from
        // extended_info.properties only if that file exists and its path is absolute.
        ExtendedConfig config = localConfig.get();
        if (config == null) {
            config = new ExtendedConfig();
            if (configDirectory != null) {
                File file = new File(configDirectory, EXINFO_CONFIG_FILE_NAME);
                if (file.exists() && file.isAbsolute()) {
                    config.load(file);
                }
            }
        }
        return config;
    }

    // Increments the entry count of the current level and returns the count before the increment.
    private Integer incrementCount() {
        // With a current count of 2, this stores 3 and returns 2. The separator call therefore
        // gets the number of entries already in the level.
        Integer count = levels.pop();
        levels.push((count + 1));
        return count;
    }

    private void dumpContext(Context.Data ctx, String traceId, boolean full) throws IOException {

        // Write error id shared by all the pieces.
        appendStringProperty("ErrorID", getErrorId());
        appendIntegerProperty("ProcessID", Env.PID);
        appendIntegerProperty("ThreadID", Env.tid());

        Now now = new Now("yyyy/MM/dd HH:mm:ss.SSS");
        appendStringProperty("LocalTime", now.toString());
        appendStringProperty("Tzone", now.getTimezoneOffset());
        appendStringProperty("TraceID", traceId);

        dumpStep("Root", ctx.root());
        dumpStep("Caller", ctx.caller());
        dumpStep("Callee", ctx.callee());
        dumpMap("Variables", ctx.contextVars());
        dumpMap("Settings", ctx.contextSettings());

        // Scope titles are listed from ctx.scopeInfo() along the previousScopeInfo links. The
        // finally block restores map mode even if a write fails.
        pushArray("Scopes");
        try {
            Scope.ScopeInfo scopeInfo = ctx.scopeInfo();
            while (scopeInfo != null) {
                appendString(scopeInfo.title());
                scopeInfo = scopeInfo.previousScopeInfo();
            }
        } finally {
            popArray();
        }

        if (full) {
            // The first three elements of the current thread's stack are left out.
            appendStackProperty("Stack", Thread.currentThread().getStackTrace(), 3);
        }
    }

    private void dumpStep(String key, Context.Step step) throws IOException {
        pushMap(key);
        try {
            appendStringProperty("Name", step.name().toString());
            appendStringProperty("ID", step.id().toString());
        } finally {
            popMap();
        }
    }

    /**
     * Each entry becomes a string property inside a map named by key.
     */
    private void dumpMap(String key, Map<String, String> map) throws IOException {
        pushMap(key);
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                appendStringProperty(entry.getKey(), entry.getValue());
            }
        } finally {
            popMap();
        }
    }

    /**
     * Only allowed inside a map. The new map counts as one entry of the current level and then
     * opens its own level at 0.
     */
    public void pushMap(String fieldName) throws IOException {
        if (!inMap) {
            throw new IllegalStateException("invalid operation in array");
        }
        Integer count = incrementCount();
        levels.push(new Integer(0));
        if (writer != null) {
            writer.appendMapSeparator(count);
            writer.pushMap(fieldName);
        }
    }

    /**
     * Pops the innermost level and passes its entry count to the writer to close the map.
     */
    public void popMap() throws IOException {
        if (!inMap) {
            throw new IllegalStateException("invalid operation in array");
        }
        // Guards against more pops than pushes, which close would otherwise trigger on an empty
        // stack.
        if (levels.isEmpty()) {
            throw new IllegalStateException("invalid pop operation");
        }
        Integer count = levels.pop();

        if (writer != null) {
            writer.popMap(count);
        }
    }

    /**
     * Property appenders need map mode and count as one entry of the current map.
     */
    public void appendStringProperty(String key, String value) throws IOException {
        if (!inMap) {
            throw new IllegalStateException("invalid operation in array");
        }
        Integer count = incrementCount();
        if (writer != null) {
            writer.appendMapSeparator(count);
            writer.appendStringProperty(key, value);
        }
    }

    public void appendIntegerProperty(String key, long value) throws IOException {
        if (!inMap) {
            throw new IllegalStateException("invalid operation in array");
        }
        Integer count = incrementCount();
        if (writer != null) {
            writer.appendMapSeparator(count);
            writer.appendIntegerProperty(key, value);
        }
    }

    public void appendBooleanProperty(String key, boolean value) throws IOException {
        if (!inMap) {
            throw new IllegalStateException("invalid operation in array");
        }
        Integer count = incrementCount();
        if (writer != null) {
            writer.appendMapSeparator(count);
            writer.appendBooleanProperty(key, value);
        }
    }

    /**
     * Writes each element from skipElements onward as a string. If skipElements is at or past the
     * length, the array is empty.
     */
    public void appendStackProperty(String key, StackTraceElement[] stackTraceElements, int skipElements)
            throws IOException {
        pushArray(key);
        try {
            for (int i = skipElements; i < stackTraceElements.length; ++i) {
                appendString(stackTraceElements[i].toString());
            }
        } finally {
            popArray();
        }
    }

    /**
     * Nests each cause as a "Cause" map inside its parent. cntCauses limits the depth: 0 writes no
     * cause, 1 writes one. A negative value never reaches 0 when decremented, so the whole chain
     * is written.
     */
    public void appendException(String key, Throwable t, int cntCauses) throws IOException {
        if (!inMap) {
            throw new IllegalStateException("invalid operation in array");
        }

        pushMap(key);
        try {
            appendStringProperty("Class", t.getClass().getName());
            appendStringProperty("Message", t.getMessage());
            appendStackProperty("Stack", t.getStackTrace(), 0);
            if (t.getCause() != null && cntCauses != 0) {
                appendException("Cause", t.getCause(), cntCauses - 1);
            }
        } finally {
            popMap();
        }
    }

    public void appendException(String key, Throwable t) throws IOException {
        // -1 writes every cause until getCause returns null.
        appendException(key, t, -1);
    }

    /**
     * Entering an array switches to array mode, where pushMap, pushArray and property appenders
     * throw. Arrays therefore hold only strings, integers and booleans.
     */
    public void pushArray(String fieldName) throws IOException {
        if (!inMap) {
            throw new IllegalStateException("invalid operation in array");
        }
        inMap = false;
        Integer count = incrementCount();
        levels.push(new Integer(0));
        if (writer != null) {
            writer.appendMapSeparator(count);
            writer.pushArray(fieldName);
        }
    }

    /**
     * Arrays are always opened inside a map, so closing one returns to map mode.
     */
    public void popArray() throws IOException {
        if (inMap) {
            throw new IllegalStateException("invalid operation in map");
        }
        inMap = true;
        Integer count = levels.pop();
        if (writer != null) {
            writer.popArray(count);
        }
    }

    /**
     * Array values use the array separator, with the same count rule as map entries.
     */
    public void appendString(String value) throws IOException {
        if (inMap) {
            throw new IllegalStateException("invalid operation in map");
        }
        Integer count = incrementCount();
        if (writer != null) {
            writer.appendArraySeparator(count);
            writer.appendString(value);
        }
    }

    public void appendInteger(int value) throws IOException {
        if (inMap) {
            throw new IllegalStateException("invalid operation in map");
        }
        Integer count = incrementCount();
        if (writer != null) {
            writer.appendArraySeparator(count);
            writer.appendInteger(value);
        }
    }

    public void appendBoolean(boolean value) throws IOException {
        if (inMap) {
            throw new IllegalStateException("invalid operation in map");
        }
        Integer count = incrementCount();
        if (writer != null) {
            writer.appendArraySeparator(count);
            writer.appendBoolean(value);
        }
    }

    /**
     * Closes all open arrays and maps and frees resources.
     */
    public void close() throws IOException {
        // Does nothing when no file was opened, and a second call is a no-op because writer is set
        // to null. It closes an open array first, then every map down to the root. Cleanup runs
        // only after the file is closed.
        if (writer != null) {
            if (!inMap) {
                popArray();
            }

            while (!levels.isEmpty()) {
                popMap();
            }

            writer.close();
            writer = null;

            if (cleaner != null) {
                cleaner.cleanUp();
            }
        }
    }

}
