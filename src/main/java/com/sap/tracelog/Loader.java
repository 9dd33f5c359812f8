/*
 * Resolves classes by name with a fallback. Abstract maps the name through the overridable
 * className hook, tries Class.forName, and on failure reports a warning and returns the given
 * default.
 */
package com.sap.tracelog;

interface Loader {
    Class<?> load(String name, Class<?> defaultValue);

    abstract class Abstract implements Loader {
        protected abstract void warning(String format, Object ... args);

        private Class<?> doLoad(String name, Class<?> defaultValue) {
            Class<?> val = null;
            try { val = Class.forName(name); }
            catch (ClassNotFoundException exc) { warning("cannot load class '%s': %s", name, exc); }
            // Only ClassNotFoundException is caught. In that case the warning is issued and
            // defaultValue comes back.
            return val == null ? defaultValue : val;
        }

        // overridable
        protected String className(String name) { return name; }

        // principal
        @Override
        public final Class<?> load(String name, Class<?> defaultValue) {
            return doLoad(className(name), defaultValue);
        }
    }
}
