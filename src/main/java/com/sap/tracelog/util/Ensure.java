package com.sap.tracelog.util;

/**
 * Ensure - exceptions for certain cases
 */
public final class Ensure
{
    private Ensure()
    {
        // no instances
    }

    /**
     * Returns t if t is non-null and fails otherwise
     * @param <T> a non-specific and possibly null value type
     * @param t a non-specific and possibly null value
     * @return t
     * @throws NullPointerException in case t is null
     */
    public static <T> T nonNull(final T t)
    {
        if(t != null)
            return t;
        else
            throw new NullPointerException();
    }

    /**
     * Like nonNull(t) - except, that a detail message is given for the failure.
     * @param <T> a non-specific and possibly null value type
     * @param t a non-specific and possibly null value or anything else
     * @param detail a detailed string explaining the context of a failure and giving possible remedies, if t is null
     * @return t
     * @throws NullPointerException in case t is null
     */
    public static <T> T nonNull(final T t, final String detail)
    {
        // With a single String argument Java picks this overload over the varargs one, so a '%' in
        // detail is not parsed as a format.
        if(t != null)
            return t;
        else
            throw new NullPointerException(detail);
    }

    /**
     * Like nonNull(t) - except, that a formatted detail message is given for the failure.
     * @param <T> a non-specific and possibly null value type
     * @param t a non-specific and possibly null value or anything else
     * @param format a printf-style format with detailed string explaining the context of a failure and giving possible remedies, if t is null
     * @param objs objects to be formatted using format in the event of a failure.
     * @return t
     * @throws NullPointerException in case t is null
     */
    public static <T> T nonNull(final T t, final String format, final Object... objs)
    {
        // String.format runs only on failure, so the message costs nothing when t is non-null; a
        // malformed format then throws IllegalFormatException instead of NullPointerException.
        if (t != null)
            return t;
        else
            throw new NullPointerException(String.format(format, objs));
    }

    /**
     * Check for nullness of a value
     * @param t a possibly null value or anything else
     * @throws NullPointerException in case t is non-null
     */
    public static void isNull(final Object t)
    {
        // The inverse of nonNull, yet it still signals with NullPointerException, here because t
        // is not null.
        if(t == null)
            return;
        else
            throw new NullPointerException();
    }

    /**
     * Like isNull(t) - except, that a detail message is given for the failure.
     * @param t a possibly null value or anything else
     * @param detail a detailed string explaining the context of a failure and giving possible remedies, if t is non-null
     * @throws NullPointerException in case t is non-null
     */
    public static void isNull(final Object t, final String detail)
    {
        if(t == null)
            return;
        else
            throw new NullPointerException(detail);
    }

    /**
     * Like isNull(t) - except, that a formatted detail message is given for the failure.
     * @param t a possibly null value or anything else
     * @param format a printf-style format with detailed string explaining the context of a failure and giving possible remedies, if t is non-null
     * @param objs objects to be formatted using format in the event of a failure.
     * @throws NullPointerException in case t is non-null
     */
    public static void isNull(final Object t, final String format, final Object... objs)
    {
        if(t == null)
            return;
        else
            throw new NullPointerException(String.format(format, objs));
    }

    /**
     * Check for a condition bool to hold.
     * @param condition which needs to hold.
     * @throws UncheckedException otherwise.
     */
    public static void condition(boolean condition)
    {
        // No message is built when the condition holds.
        if(!condition)
        {
            UncheckedException.because("condition does not hold");
        }
    }

    /**
     * Check for a condition bool to hold.
     * @param condition which needs to hold.
     * @param detail A detailed string explaining the context of a failure, if the condition does not hold.
     * @throws UncheckedException otherwise.
     */
    public static void condition(boolean condition, final String detail)
    {
        if(!condition)
        {
            UncheckedException.because(detail);
        }
    }

    /**
     * Check for a condition bool to hold.
     * @param condition the condition which needs to hold.
     * @param format A printf-style format with detailed string explaining the context of a failure, if the condition does not hold.
     * @param objs Objects to apply format to in case of failure.
     * @throws UncheckedException otherwise.
     */
    public static void condition(boolean condition, final String format, final Object... objs)
    {
        if(!condition)
        {
            // format and objs are handed on unformatted; formatting is left to
            // UncheckedException.because.
            UncheckedException.because(format, objs);
        }
    }

}
