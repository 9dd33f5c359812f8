// Stand-in for SAP's DSR passport library (com.sap.jdsr), which no registry serves.
// Written from its only caller, com.sap.tracelog.PassportHolder; the byte layout is its own.
package com.sap.jdsr.passport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Byte layout: eye catcher (4 bytes), version (1 byte, 3), trace flags (int),
 * previous system id and transaction id (each a 2-byte length and UTF-8, as
 * DataOutput.writeUTF), root context id (16 bytes), connection id (16 bytes),
 * connection counter (int).
 */
public final class EncodeDecode {
	private static final int VERSION = 3;
	private static final int ID_LENGTH = 16;

	private EncodeDecode() {}

	/** The passport's bytes, with the given connection id and counter. */
	public static byte[] encodeBytePassport(DSRPassport p, byte[] connectionId, int connectionCounter) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.write(Constants.eyeCatcher);
			out.writeByte(VERSION);
			out.writeInt(p.traceFlag);
			out.writeUTF(p.prevSystemId);
			out.writeUTF(p.transId);
			out.write(p.rootContextId);
			out.write(connectionId);
			out.writeInt(connectionCounter);
		} catch (IOException e) {
			throw new IllegalStateException(e); // a ByteArrayOutputStream does not throw
		}
		return bytes.toByteArray();
	}

	/** The passport in the bytes, or null if they are no passport. */
	public static DSRPassport decodeBytePassport(byte[] bytes) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			byte[] eyeCatcher = new byte[Constants.eyeCatcher.length];
			in.readFully(eyeCatcher);
			if (!Arrays.equals(eyeCatcher, Constants.eyeCatcher)) {
				return null;
			}
			in.readUnsignedByte(); // version
			DSRPassport p = new DSRPassport();
			p.traceFlag = in.readInt();
			p.prevSystemId = in.readUTF();
			p.transId = in.readUTF();
			p.rootContextId = new byte[ID_LENGTH];
			in.readFully(p.rootContextId);
			p.connectionId = new byte[ID_LENGTH];
			in.readFully(p.connectionId);
			p.connectionCounter = in.readInt();
			return in.available() == 0 ? p : null;
		} catch (IOException e) { // too short, or a broken string
			return null;
		}
	}
}
