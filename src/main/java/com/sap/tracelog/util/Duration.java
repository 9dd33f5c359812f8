/*
 * Immutable span of time kept as a whole number of milliseconds, with arithmetic that returns new
 * values and a day, hour, minute and second rendering for Pretty output. Each unit constant is
 * built by scaling the one before it, and the unit factories scale those constants, so Second(3)
 * holds 3000 ms.
 */
package com.sap.tracelog.util;

import java.util.Formatter;

public final class Duration extends Pretty implements Comparable<Duration>
{
    final long ms;

    private Duration(long ms)
    {
        this.ms = ms;
    }

    private Duration(double ms)
    {
        // The cast truncates toward zero: 1.9 ms becomes 1 and -1.9 becomes -1.
        this.ms = (long) ms;
    }

    public static final Duration Zero = new Duration(0L);
    public static final Duration Millisecond = new Duration(1L);
    /**
     * Relies on Millisecond being initialized above, so these constants must stay in ascending
     * unit order.
     */
    public static final Duration Second = Millisecond(1000L);
    public static final Duration Minute = Second(60L);
    public static final Duration Hour = Minute(60L);
    public static final Duration Day = Hour(24L);

    public static Duration Zero(long n)
    {
        return Zero.multiply(n);
    }

    public static Duration Millisecond(long n)
    {
        return Millisecond.multiply(n);
    }

    public static Duration Second(long n)
    {
        return Second.multiply(n);
    }

    public static Duration Minute(long n)
    {
        return Minute.multiply(n);
    }

    public static Duration Hour(long n)
    {
        return Hour.multiply(n);
    }

    public static Duration Day(long n)
    {
        return Day.multiply(n);
    }

    public static Duration Zero(double n)
    {
        return Zero.multiply(n);
    }

    public static Duration Millisecond(double n)
    {
        return Millisecond.multiply(n);
    }

    public static Duration Second(double n)
    {
        return Second.multiply(n);
    }

    public static Duration Minute(double n)
    {
        return Minute.multiply(n);
    }

    public static Duration Hour(double n)
    {
        return Hour.multiply(n);
    }

    public static Duration Day(double n)
    {
        return Day.multiply(n);
    }

    @Override
    public int compareTo(Duration rhs)
    {
        return ms == rhs.ms ? 0 : ms < rhs.ms ? -1 : 1;
    }

    @Override
    public boolean equals(Object object)
    {
        if ( !(object instanceof Duration) )
            return false;
        else
            return compareTo((Duration)object) == 0;
    }

    @Override
    public int hashCode()
    {
        // Keeps only the low 32 bits of ms; durations that are equal still hash alike, because
        // equality compares ms.
        return (int)ms;
    }

    public long getMs()
    {
        return ms;
    }

    public Duration negate() { return new Duration(-ms); }
    public Duration add(Duration rhs) { return new Duration(ms + rhs.ms); }
    public Duration subtract(Duration rhs) { return new Duration(ms - rhs.ms); }
    public Duration multiply(long k) { return new Duration(ms*k); }
    public Duration multiply(double k) { return new Duration(ms*k); }
    /**
     * Both operands are longs, so the quotient is truncated before it becomes a double: 2500 by
     * 1000 gives 2.0, and a zero rhs throws ArithmeticException.
     */
    public double div(Duration rhs) { return ms/rhs.ms; }
    public Duration div(double k) { return new Duration(ms/k); }
    public Duration div(long k) { return new Duration(ms/k); }
    public Duration mod(Duration rhs)
    {
        // Example: 2500 mod 1000 is 2500 - 1000*2.0 = 500; for -2500 the quotient is -2, so the
        // result is -500 and keeps the dividend's sign.
        return subtract(rhs.multiply(div(rhs)));
    }


    @Override
    protected void pretty(Formatter fmt)
    {
        // Example: 90061500 ms is 1 day, 1 hour, 1 minute and 1.5 s, and prints 1::01:01:01.500;
        // 1500 ms alone prints 01.500.
        long x = ms;
        if (x < 0)
        {
            x = -x;
            fmt.format("-");
        }
        int d = (int)(x/Day.getMs());
        x = x - d*Day.getMs();

        int h = (int)(x/Hour.getMs());
        x = x - h*Hour.getMs();

        int m = (int)(x/Minute.getMs());
        x = x - m*Minute.getMs();

        double s = ((double)x)/((double)Second.getMs());

        // Leading zero fields are left out, but once a larger field appears every smaller one
        // follows, so exactly one day prints 1::00:00:00.000.
        if (d>=1) fmt.format("%d::", d);
        if (d>=1 || h>=1) fmt.format("%02d:", h);
        if (d>=1 || h>=1 || m>=1) fmt.format("%02d:", m);
        fmt.format("%06.3f", s);
    }

}
