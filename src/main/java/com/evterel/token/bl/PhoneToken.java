/*
 * Derives a per-device identifier and time-window values for the one-time tokens. Token generation
 * itself is passed to WebToken.
 */
package com.evterel.token.bl;

import android.content.Context;

import com.evterel.lib.core.DateTime;
import com.evterel.lib.core.Digest;
import com.evterel.lib.core.Hack;
import com.evterel.lib.core.token.WebToken;

import java.util.Calendar;

public class PhoneToken {

    private PhoneToken() {
    }

    public static String GetDeviceId(Context context) {
        // The Android ID gets a fixed suffix before the MD5 hash, so the result differs from a
        // plain hash of the ID.
        return Digest.md5(Hack.getAndroidID(context) + "phoneToken", true);
    }

    /**
     * 1000 * 60 * 15 = 900,000 ms.
     */
    public static final long EXPIRY_TIMEOUT = 1000 * 60 * 15; // 15min

    public static long GetRefreshTimeInSeconds(Long expiryTimeout) {
        Calendar now = DateTime.getUtcTodayDateTimeMillis();
        if (now == null) return 0;

        long durationMilli = expiryTimeout;

        long currentMilliseconds =
                WebToken.GetTimeInMilli(now);
        // For a non-negative time this equals current % duration. For example, with a duration of
        // 900,000 and a current time of 1,000,450,000, the result is 550,000 ms, which is returned
        // as 550 seconds.
        long remainingMilliseconds = (currentMilliseconds + durationMilli) % durationMilli;

        return remainingMilliseconds / 1000;
    }

    public static String GenerateToken(String userId, String deviceKey, Long expiryTimeout) {
        return WebToken.GenerateToken(userId, deviceKey, expiryTimeout);
    }

}
