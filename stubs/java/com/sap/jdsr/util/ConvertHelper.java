// Stand-in for SAP's DSR passport library (com.sap.jdsr), which no registry serves.
// Written from its only caller, com.sap.tracelog.PassportHolder.
package com.sap.jdsr.util;

public final class ConvertHelper {
	private static final String DIGITS = "0123456789ABCDEF";

	private ConvertHelper() {}

	/** The bytes the hex string stands for, or null for an odd length or a non-hex character. */
	public static byte[] hexToByteArray(String hex) {
		if (hex.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; ++i) {
			int hi = DIGITS.indexOf(Character.toUpperCase(hex.charAt(2 * i)));
			int lo = DIGITS.indexOf(Character.toUpperCase(hex.charAt(2 * i + 1)));
			if (hi < 0 || lo < 0) {
				return null;
			}
			bytes[i] = (byte) (hi << 4 | lo);
		}
		return bytes;
	}

	public static String byteArrayToHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder(2 * bytes.length);
		for (byte b : bytes) {
			hex.append(DIGITS.charAt(b >> 4 & 0xF)).append(DIGITS.charAt(b & 0xF));
		}
		return hex.toString();
	}
}
