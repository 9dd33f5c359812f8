/*
 * Reads characters and substrings from a string by moving a cursor, with one saved position that
 * reset returns to; the read-ahead limit given to mark is ignored.
 */
package com.sap.tracelog.util;

public class FastStringReader
{
	private final String str;
	private final int length;
	private int cur = 0;
	private int mark = 0;

	public FastStringReader(String str)
	{
		this.str = str;
		length = str.length();
	}

	public void mark(int readAheadLimit)
	{
		mark = cur;
	}

	public int read()
	{
		if (cur >= length)
			return -1;
		return str.charAt(cur++);
	}

	public void reset()
	{
		cur = mark;
	}

	public void skip(int amount)
	{
		cur += amount;
	}

	public String readString(int amount)
	{
		// Clamps the end to the string length, so asking past the end returns only what is left.
		int length = Math.min(cur + amount, this.length);
		String subStr = str.substring(cur, length);
		cur = length;
		return subStr;
	}
}
