package com.evterel.lib.core;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendars for now and today.
 */
public final class DateTime {
    private DateTime() {
    }

    /**
     * Now, in UTC.
     */
    public static Calendar getUtcTodayDateTimeMillis() {
        // Calendar.getInstance gives a new object on each call, so a caller may change it freely.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Now, in the local time zone.
     */
    public static Calendar getTodayDateTimeMillis() {
        return Calendar.getInstance();
    }

    /**
     * Today in the local time zone, with the time of day cleared.
     */
    public static Calendar getTodayDate() {
        // The fields are set in the local zone, so the result is local midnight, not UTC midnight.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }
}
