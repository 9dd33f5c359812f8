/*
 * Lists the operating systems known here, each with the display name that toString returns.
 */
package com.sap.tracelog;

enum Os {
    UNKNOWN("UnknownOs"),
    WIN32("MSWin32"),
    WIN64("MSWin64"),
    SOLARIS("SunOS"),
    AIX("AIX"),
    HPUX("HP-UX"),
    LINUX("Linux");

    public final String name;
    Os(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
