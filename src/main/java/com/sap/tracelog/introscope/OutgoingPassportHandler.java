/*
 * Static method receiving a new and an original passport string; its body is empty.
 */
package com.sap.tracelog.introscope;

public class OutgoingPassportHandler {
	
	public static void newOutgoingPassport(String new_passport, String original_passport) {
		
	}
}
