/*
 * Reads six JVM system properties once, when the enum is initialised; each constant's value and
 * toString give that property, or null if it is unset.
 */
package com.sap.tracelog;

enum Props {
    LINE_SEPARATOR("line.separator"),
    FILE_SEPARATOR("file.separator"),
    PATH_SEPARATOR("path.separator"),
    OS_NAME("os.name"),
    OS_ARCH("os.arch"),
    OS_VERSION("os.version");

    public final String value;
    Props(String name) { this.value = System.getProperty(name); }

    @Override
    public String toString() { return value; }
}
