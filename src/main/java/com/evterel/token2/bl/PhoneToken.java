/*
 * Thin wrappers over the shared token library: a device id hashed from the Android id, token
 * generation, and where now falls within a fixed-length time window.
 */
package com.evterel.token2.bl;

import android.content.Context;

import com.evterel.lib.core.DateTime;
import com.evterel.lib.core.Digest;
import com.evterel.lib.core.Hack;
import com.evterel.lib.core.token.WebToken;

import java.util.Calendar;

public class PhoneToken {
    // default: 15 minutes (1000 * 60 * 15)
    public final static long EXPIRY_TIMEOUT = 900000L;

    private PhoneToken() {
    }

    public static String GetDeviceId(Context context) {
        return Digest.md5(Hack.getAndroidID(context) + "phoneToken", true);
    }

    public static long GetRefreshTimeInSeconds(Long duration) {
        Calendar today = DateTime.getUtcTodayDateTimeMillis();
        if (today == null) {
            return 0;
        }
        long timeSpan = WebToken.GetTimeInMilli(today) + duration;
        // Adding duration leaves the remainder unchanged, so this gives the millis elapsed in the
        // current window as whole seconds: 1,000,450,000 ms with a 900000 ms window gives 550. A
        // zero duration throws ArithmeticException.
        return (timeSpan % duration) / 1000;
    }

    public static String GenerateToken(String user, String deviceId, Long duration) {
        return WebToken.GenerateToken(user, deviceId, duration);
    }
}
