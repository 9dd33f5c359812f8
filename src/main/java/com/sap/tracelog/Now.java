/*
 * Produces timestamps and UTC offset strings for log output, in either the default local time zone
 * or UTC. The calendar carries the time zone and also serves as the lock. Because dateFormat
 * formats through that calendar, swapping the calendar's zone in setLocalTime changes what
 * toString prints. Every method that reads or changes the zone synchronizes on the calendar.
 */
package com.sap.tracelog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

final class Now {
    private boolean useLocalTime = true;
    private TimeZone targetTimeZone = TimeZone.getDefault();    
    // bind calendar to dateFormat reference so they are always consistent...
    private GregorianCalendar calendar = new GregorianCalendar(targetTimeZone);
    private final SimpleDateFormat dateFormat; // mutable object!
    private final SimpleDateFormat positiveOffsetFormat;
    private final SimpleDateFormat negativeOffsetFormat;
    
    Now(String timeFormat) {
        dateFormat = new SimpleDateFormat(timeFormat);
        // Binding the shared calendar here means later setTimeZone calls on it take effect in
        // dateFormat without touching the format itself.
        dateFormat.setCalendar(calendar);
        positiveOffsetFormat = new SimpleDateFormat("+HHmm"); // offset format
        negativeOffsetFormat = new SimpleDateFormat("-HHmm"); // offset format        
    }
    
    public boolean getLocalTime() {
        return useLocalTime;
    }

    public void setLocalTime(boolean b) {
      synchronized (calendar) { // the flag and time zone change together for the readers
        if(useLocalTime == b)
            return; // nothing to do
        
        useLocalTime = b;

        if(useLocalTime) {
            targetTimeZone = TimeZone.getDefault();
            calendar.setTimeZone(targetTimeZone);
        } else {
            targetTimeZone = new SimpleTimeZone(0,"UTC");
            calendar.setTimeZone(targetTimeZone);
        }
      }
    }
    @Override
    public String toString() {
        String result;
        synchronized (calendar) {
            result = dateFormat.format(new Date());
        }
        return result;
    }
    public String getTimezoneOffset() {
        synchronized (calendar) {        
            if (useLocalTime) {
                // The offset in milliseconds is formatted as a time of day in UTC, and its sign
                // picks the literal prefix; e.g. -18000000 becomes 05:00 and prints as -0500,
                // while 19800000 prints as +0530.
                int offset = targetTimeZone.getOffset(System.currentTimeMillis());
                SimpleDateFormat format;
                if (offset < 0) {
                    format = negativeOffsetFormat;
                    offset = offset*-1;
                }
                else
                    format = positiveOffsetFormat;
                Date date = new Date(offset);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                return format.format(date);
            }
            return "+0000";
        }
    }
}
