// Stand-in for SAP's DSR passport library (com.sap.jdsr), which no registry serves.
// Written from its only caller, com.sap.tracelog.PassportHolder; the byte layout is its own.
package com.sap.jdsr.passport;

public final class Constants {
	/** The first 4 bytes of every encoded passport; the version follows at byte 4. */
	public static final byte[] eyeCatcher = { 'D', 'S', 'R', 'P' };

	private Constants() {}
}
