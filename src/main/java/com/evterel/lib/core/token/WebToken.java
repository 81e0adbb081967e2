/*
 * Derives a six-digit code from a login id, a device id and a time window, so callers with the
 * same inputs in the same window get the same code. The time is rounded up to the end of its
 * window, device id, login id and that boundary are hashed with Digest.md5, and the hash bytes are
 * folded into a number below one million.
 */
package com.evterel.lib.core.token;

import com.evterel.lib.core.DateTime;
import com.evterel.lib.core.Digest;
import com.evterel.lib.core.Primitive;

import java.util.Calendar;
import java.util.Locale;

public class WebToken {

    private WebToken() {
    }

    /**
     * Not epoch time: a weighted sum of calendar fields in which every year counts as 365 days of
     * milliseconds.
     */
    public static long GetTimeInMilli(Calendar calendar) {
        return calendar.get(Calendar.MILLISECOND)
                + calendar.get(Calendar.SECOND) * 1000L
                + calendar.get(Calendar.MINUTE) * 60_000L
                + calendar.get(Calendar.HOUR_OF_DAY) * 3_600_000L
                + calendar.get(Calendar.DAY_OF_YEAR) * 86_400_000L
                + calendar.get(Calendar.YEAR) * 31_536_000_000L;
    }

    public static String GenerateToken(String loginId, String deviceId, Long expirationInMilli, Long timeInMilli) {

        if (Primitive.Strings.isNullOrWhitespace(loginId) || Primitive.Strings.isNullOrWhitespace(deviceId))
            return null;

        if (Primitive.Long.parse(expirationInMilli, 0L) <= 0)
            return null;

        // The calendar is fetched even when timeInMilli is supplied, so a null calendar still
        // makes the call return null.
        Calendar calendar = DateTime.getUtcTodayDateTimeMillis();
        if (calendar == null)
            return null;

        if (timeInMilli == null)
            timeInMilli = GetTimeInMilli(calendar);

        long millis = timeInMilli + expirationInMilli;
        // Gives the next multiple of expirationInMilli strictly above timeInMilli; e.g. time 125
        // and expiration 60 give millis 185 and expiration 180, and every time from 120 to 179
        // yields the same 180.
        String expiration = String.valueOf(millis - (millis % expirationInMilli));
        String key = deviceId + loginId + expiration;

        String hash;

        try {
            hash = Digest.md5(key, true);
        } catch (Exception ignore) {
            return null;
        }

        long code = 0;

        byte[] asciiBytes;
        try {
            asciiBytes = hash.getBytes("UTF-8");
        } catch (Exception ignore) {
            return null;
        }

        long power;

        // Weights cycle 1, 100, 10000 by position; e.g. hash characters '0','1','2' (48, 49, 50)
        // add 48 + 4900 + 500000 = 504948.
        for (int i = 0; i < asciiBytes.length; i++) {
            switch (i % 3) {
                case 0:
                    power = 1;
                    break;
                case 1:
                    power = 100;
                    break;
                default:
                    power = 10_000;
                    break;
            }

            code += asciiBytes[i] * power;
        }

        code = code % 1_000_000;

        // Zero-padded to six digits, so 4948 becomes "004948".
        return String.format(Locale.ENGLISH, "%1$06d", code);
    }

    public static String GenerateToken(String loginId, String deviceId, Long expirationInMilli) {
        return GenerateToken(loginId, deviceId, expirationInMilli, null);
    }

}
