// Stand-in for SAP's DSR passport library (com.sap.jdsr), which no registry serves.
// Written from its only caller, com.sap.tracelog.PassportHolder; the byte layout is its own.
package com.sap.jdsr.passport;

import com.sap.jdsr.util.ConvertHelper;

import java.nio.ByteBuffer;
import java.util.UUID;

public class DSRPassport {
	int traceFlag;
	String prevSystemId = "";
	String transId;              // 32 hex characters
	byte[] rootContextId;        // 16 bytes
	byte[] connectionId = new byte[16];
	int connectionCounter;

	/** A new passport starts a new transaction, with its own root context. */
	public DSRPassport() {
		transId = ConvertHelper.byteArrayToHex(randomId());
		rootContextId = randomId();
	}

	private static byte[] randomId() {
		UUID uuid = UUID.randomUUID();
		return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
				.putLong(uuid.getLeastSignificantBits()).array();
	}

	public void setPassport(DSRPassport p) {
		traceFlag = p.traceFlag;
		prevSystemId = p.prevSystemId;
		transId = p.transId;
		rootContextId = p.rootContextId;
		connectionId = p.connectionId;
		connectionCounter = p.connectionCounter;
	}

	public void setPrevSystemIdInternal(String id) {
		prevSystemId = id;
	}

	public String getTransId() {
		return transId;
	}

	public int getConnectionCounter() {
		return connectionCounter;
	}

	public String getConnectionIdHex() {
		return ConvertHelper.byteArrayToHex(connectionId);
	}

	public String getRootContextIdHex() {
		return ConvertHelper.byteArrayToHex(rootContextId);
	}

	public int getTraceFlag() {
		return traceFlag;
	}
}
