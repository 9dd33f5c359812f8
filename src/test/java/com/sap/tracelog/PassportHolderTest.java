/*
 * Encodes a fresh DSR passport as hex and feeds it to PassportHolder. An outgoing passport made
 * from an incoming one keeps the transaction and root context. It gets a different connection with
 * its counter reset to 0. Text that is not hex gives no passport and an empty outgoing one.
 */
package com.sap.tracelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.util.ConvertHelper;

import java.util.Arrays;

import org.junit.Test;

public class PassportHolderTest {
	@Test
	public void outgoingPassportKeepsTransactionWithNewConnection() {
		// An all-7 connection id and counter 5 make the reset to a new id and "0" visible.
		byte[] connectionId = new byte[16];
		Arrays.fill(connectionId, (byte) 7);
		PassportHolder in = new PassportHolder();
		in.setPassport(ConvertHelper.byteArrayToHex(
				EncodeDecode.encodeBytePassport(new DSRPassport(), connectionId, 5)));
		assertTrue(in.hasPassport());

		PassportHolder out = new PassportHolder();
		out.setPassport(PassportHolder.makeOutgoingPassport(in.getPassport()));
		assertTrue(out.hasPassport());
		assertEquals(in.getTransactionID(), out.getTransactionID());
		assertEquals(in.getRootContextID(), out.getRootContextID());
		assertNotEquals(in.getConnectionID(), out.getConnectionID());
		assertEquals("0", out.getConnectionCounter());
	}

	@Test
	public void noPassportFromNonHex() {
		PassportHolder h = new PassportHolder();
		h.setPassport("not a passport");
		assertFalse(h.hasPassport());
		assertEquals("", PassportHolder.makeOutgoingPassport("not a passport"));
	}
}
