/*
 * Looks up configuration values from environment variables and Java system properties. A set
 * system property overrides the environment, which in turn overrides the caller's default.
 * Abstract maps one id to both naming styles and builds the int and boolean lookups on top of the
 * string lookup. Subclasses only supply how warnings are reported.
 */
package com.sap.tracelog;

import java.util.Locale;

interface PropOrEnv {

    public String get(String var, String def);
    public String get_versioned(String var, String def);
    public int get(String var, int def);
    public boolean get(String var, boolean def);

    static abstract class Abstract implements PropOrEnv {

        protected abstract void warning(String fmt, Object... args);

        private String doGetenv(String var, String def) {
            String val = null;
            try {
                // A SecurityException is reported through warning and treated like an unset
                // variable, so the default is returned.
                val = System.getenv(var);
            } catch (SecurityException exc) {
                warning("cannot use System.getenv on var '%s': %s",var,exc);
            }
            return (val == null) ? def : val;
        }

        private static String doGetProperty(String var, String def) {
            return System.getProperty(var, def);
        }

        /**
         * Dots become underscores and letters become upper case, so id trace.level is read from
         * TRACE_LEVEL; the property name reverses this to trace.level.
         */
        protected String envVariableName(String id) {
            return id.replace('.', '_').toUpperCase(Locale.ENGLISH);
        }

        protected String propertyVariableName(String id) {
            return id.replace('_', '.').toLowerCase(Locale.ENGLISH);
        }

        private String getenv(String id, String def) {
            String var = envVariableName(id);
            return doGetenv(var, def);
        }

        private String getenv_versioned(String id, String def) {
            // The plain variable is read first, then the one suffixed with the version name, e.g.
            // TRACE_LEVEL_40, overrides it; a system property still overrides both.
            def = getenv(id, def);
            String var = envVariableName(id + "_" + TRACELOG_VERSION_NAME);
            return doGetenv(var, def);
        }

        private String getProperty(String id, String def) {
            String var = propertyVariableName(id);
            return doGetProperty(var, def);
        }

        public final String get(String id, String def) {
            def = getenv(id, def);
            return getProperty(id, def);
        }

        public final String get_versioned(String id, String def) {
            def = getenv_versioned(id, def);
            return getProperty(id, def);
        }

        public final int get(String id, int def) {
            String val_string = get(id, null);
            if (val_string == null)
                return def;

            // A missing value, or one that is not a decimal integer, yields the default.
            int val;
            try {
                val = Integer.parseInt(val_string);
            } catch (NumberFormatException exc) {
                val = def;
            }
            return val;
        }

        /**
         * Only the digit opposite the default flips it: with def true, "0" gives false and
         * anything else gives true; with def false, only "1" gives true.
         */
        public final boolean get(String id, boolean def) {
            // combine true and false into one string comparison (which both saves a sequenze point (||) and looks pretty...)
            return get(id, "").equals(def ? "0" : "1") ^ def;
        }
    }

    public static final String TRACELOG_VERSION_NAME = "40";
}
