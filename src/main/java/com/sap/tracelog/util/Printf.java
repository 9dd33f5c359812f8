/*
 * Holds a format string with its arguments and formats them only when printed. A malformed format
 * or mismatched argument appends a newline and the exception's stack trace instead of throwing.
 */
package com.sap.tracelog.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Formatter;
import java.util.IllegalFormatException;

public final class Printf extends Pretty
{
	private final String format;
	private final Object[] args;

	public Printf(String format, Object... args)
	{
		this.format = format;
		this.args = args;
	}

	@Override
	protected void pretty(Formatter fmt)
	{
		try
		{
			fmt.format(format, args);
		}
		catch (IllegalFormatException e)
		{
			fmt.format("\n%s", getStackTraceAsString(e));
		}
	}
	
	private static String getStackTraceAsString(Exception e)
	{
		StringWriter out = new StringWriter();
	    e.printStackTrace(new PrintWriter(out));
	    out.flush();
		return out.toString();
	}

}
