/*
 * Null-tolerant conversions between Long values and decimal strings, each falling back to a
 * caller-supplied default, or to zero or "0", when the input is null or cannot be converted.
 */
package com.evterel.lib.core.primitive;

import java.util.Locale;

public final class Number {

    /**
     * Returns the default only when value is null; any non-null value, including zero, is unboxed
     * unchanged.
     */
    public static long parseLong(Long value, long defaultValue) {
        return value != null ? value : defaultValue;
    }

    @SuppressWarnings("SameParameterValue")
    public static long parseLong(Long value) {
        return parseLong(value, 0);
    }

    public static String parseLongToString(Long value, String defaultValue) {
        if (value == null)
            return defaultValue;
        else {
            try {
                // %d formats with the default locale, so the digits may follow that locale's digit
                // set rather than ASCII.
                return String.format(Locale.getDefault(), "%1$d", value);
            }
            catch (Exception ignored) {
                return defaultValue;
            }
        }
    }

    public static String parseLongToString(long value) {
        return parseLongToString(value, "0");
    }

    @SuppressWarnings("UnusedReturnValue")
    public static Long parseStringToLong(String value, Long defaultValue) {
        if (value == null)
            return defaultValue;
        else {
            try {
                // Long.valueOf accepts only an optional sign and digits, so "12a", " 5" or "1.5"
                // throw and fall back to the default.
                return Long.valueOf(value);
            }
            catch (Exception ignored) {
                return defaultValue;
            }
        }
    }

    @SuppressWarnings("unused")
    public static long parseStringToLong(String value) {
        return parseStringToLong(value, 0L);
    }
}
