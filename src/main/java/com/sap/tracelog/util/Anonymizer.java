/*
 * Turns any object, or null, into an eight-digit hex string of its hash code.
 */
package com.sap.tracelog.util;

public class Anonymizer
{

	public static String hexHash(Object s)
    {
		int code = 0;
		if(null != s)
		{
			code = s.hashCode();
		}
        return String.format("%08x", code);
    }

}
