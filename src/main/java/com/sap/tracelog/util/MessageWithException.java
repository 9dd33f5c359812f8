/*
 * Formats a message, followed by a line break and the exception's full stack trace when an
 * exception is present.
 */
package com.sap.tracelog.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Formatter;

public class MessageWithException extends Pretty
{
    final Object message;
    final Throwable exception;

    public MessageWithException(Object message, Throwable exception)
    {
        this.message = message;
        this.exception = exception;
    }

    @Override
    protected void pretty(Formatter fmt)
    {
        if (exception != null)
        {
            StringWriter stringWriter = new StringWriter();
            PrintWriter  printWriter  = new PrintWriter(stringWriter);
            exception.printStackTrace(printWriter);
            // Closing the writer flushes the trace into the StringWriter before that text is
            // formatted.
            printWriter.close();
            fmt.format("%s%n%s", message, stringWriter);
        }
        else
        {
            fmt.format("%s", message);
        }
    }

}
