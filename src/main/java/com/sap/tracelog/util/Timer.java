/*
 * Measures elapsed time from a start instant kept as epoch milliseconds. That instant is derived
 * as the given moment minus a duration already spent.
 */
package com.sap.tracelog.util;

import java.util.Date;

public final class Timer
{
    private final long sinceMs;

    private Timer(Duration spent, long atMs)
    {
        // Example: a spent 5000 ms at 100000 gives sinceMs 95000, so spent() read at 100000 is 5
        // seconds.
        this.sinceMs = atMs - spent.getMs();
    }

    public Timer()
    {
        this(Duration.Zero);
    }

    public Timer(Duration spent)
    {
        this(spent, System.currentTimeMillis());
    }

    public Timer(Date at)
    {
        this(Duration.Zero, at);
    }

    public Timer(Duration spent, Date at)
    {
        this(spent, at.getTime());
    }

    private Duration spent(long atMs)
    {
        return Duration.Millisecond(atMs - sinceMs);
    }

    public Duration spent(Date at)
    {
        return spent(at.getTime());
    }

    public Duration spent()
    {
        return spent(System.currentTimeMillis());
    }

    public Date since()
    {
        return new Date(sinceMs);
    }

    @Override
    public String toString()
    {
        // Reads the clock on each call, so the text grows as time passes.
        return spent().toString();
    }

	public long getSinceMs() {
		return sinceMs;
	}

}
