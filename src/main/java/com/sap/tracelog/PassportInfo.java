/*
 * Read-only view of a call's passport: its raw form, its identifiers and the log level it
 * requests.
 */
package com.sap.tracelog;

interface PassportInfo {
    public boolean hasPassport();
    public String getPassport();
    public String getRootContextID();
    public String getTransactionID();
    public String getConnectionID();
    public String getConnectionCounter();
    public LogLevel getLogLevel();
}
