/*
 * Tests the six-digit token generator in its web form and both phone forms, which all take a user,
 * a device id and a window length in milliseconds. Calls at different times check that the digits
 * stay the same inside one window and change in the next one, or for another user or device. Other
 * calls check that the digits stay Latin in an Arabic locale and that the three generators agree.
 * The other tests cover null results for blank input or a non-positive window, the
 * calendar-to-milliseconds conversion, the seconds already spent in the current window, and the
 * device id derived from Settings.Secure.ANDROID_ID.
 */
package com.evterel.lib.core.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.evterel.token.bl.PhoneToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {
    private static final String DEVICE = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * 900,000 ms is fifteen minutes, so dividing a timestamp by WINDOW gives its window number: 5
     * * WINDOW + 10 and 6 * WINDOW - 1 both give 5, while 6 * WINDOW gives 6.
     */
    private static final long WINDOW = 900_000L;

    @Test
    public void sameWindowSameDigitsNextWindowOthers() {
        // The four-argument form takes the current time explicitly, so the test controls which
        // window it falls in: window 5 runs from 4,500,000 up to 5,399,999 ms.
        String token = WebToken.GenerateToken("ALICE", DEVICE, WINDOW, 5 * WINDOW + 10);
        assertTrue(token.matches("\\d{6}"));
        assertEquals(token, WebToken.GenerateToken("ALICE", DEVICE, WINDOW, 6 * WINDOW - 1));
        assertNotEquals(token, WebToken.GenerateToken("ALICE", DEVICE, WINDOW, 6 * WINDOW));
        assertNotEquals(token, WebToken.GenerateToken("BOB", DEVICE, WINDOW, 5 * WINDOW + 10));
        assertNotEquals(token, WebToken.GenerateToken("ALICE", "FEDCBA", WINDOW, 5 * WINDOW + 10));
        // The default locale is saved and restored in finally, so a failed assertion cannot leave
        // Arabic formatting in place for later tests in the same JVM.
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("ar", "EG"));
        try {
            assertEquals("Latin digits in any locale", token, WebToken.GenerateToken("ALICE", DEVICE, WINDOW, 5 * WINDOW + 10));
        } finally {
            Locale.setDefault(locale);
        }

        // The three-argument form reads the clock itself, so a one-day window keeps the three
        // calls below in the same window unless they straddle a window edge.
        long day = 86_400_000L;
        String now = WebToken.GenerateToken("ALICE", DEVICE, day);
        assertEquals(now, com.evterel.token.bl.PhoneToken.GenerateToken("ALICE", DEVICE, day));
        assertEquals(now, com.evterel.token2.bl.PhoneToken.GenerateToken("ALICE", DEVICE, day));
    }

    @Test
    public void blankUserOrDeviceOrNoExpiryGiveNull() {
        // The window is passed as a boxed Long here, so null is a valid argument, and it yields
        // null just as zero and negative windows do.
        assertNull(WebToken.GenerateToken("", DEVICE, WINDOW));
        assertNull(WebToken.GenerateToken(null, DEVICE, WINDOW));
        assertNull(WebToken.GenerateToken("ALICE", "", WINDOW));
        assertNull(WebToken.GenerateToken("ALICE", DEVICE, 0L));
        assertNull(WebToken.GenerateToken("ALICE", DEVICE, -1L));
        assertNull(WebToken.GenerateToken("ALICE", DEVICE, null));
        assertNull(PhoneToken.GenerateToken("ALICE", DEVICE, 0L));
    }

    @Test
    public void timeInMilliCountsYearsDaysAndTheTimeOfDay() {
        // clear() resets every field, so none of the current time leaks into the value; the
        // millisecond is set separately because the six-argument set does not touch it.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(2024, Calendar.JANUARY, 2, 3, 4, 5);
        c.set(Calendar.MILLISECOND, 6);
        // Each year counts as 365 days of 31,536,000,000 ms, so the expected value is
        // 63,828,864,000,000 + 172,800,000 + 10,800,000 + 240,000 + 5,006 = 63,829,047,845,006; in
        // January the day of month and the day of year are equal, so this case does not show which
        // of the two is used.
        assertEquals(2024 * 31_536_000_000L + 2 * 86_400_000L + 3 * 3_600_000L + 4 * 60_000L + 5_006L,
                WebToken.GetTimeInMilli(c));
    }

    @Test
    public void refreshSecondsAreTheSecondsIntoTheWindow() {
        long day = 86_400_000L;
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Seconds since UTC midnight, which with a one-day window should equal the seconds spent
        // in the current window.
        long secondsToday = now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60L + now.get(Calendar.SECOND);
        long refresh = PhoneToken.GetRefreshTimeInSeconds(day);
        // The clock can tick between reading now and calling the method, so the result may be up
        // to one second ahead, but never behind.
        assertTrue(refresh - secondsToday >= 0 && refresh - secondsToday <= 1);
        assertTrue(com.evterel.token2.bl.PhoneToken.GetRefreshTimeInSeconds(day) - secondsToday <= 1);
        // With a 900-second window the count restarts every fifteen minutes, so it stays below
        // 900.
        assertTrue(PhoneToken.GetRefreshTimeInSeconds(WINDOW) < 900);
    }

    @Test
    public void deviceIdIsTheHashOfTheAndroidId() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        String a = PhoneToken.GetDeviceId(context);
        assertTrue(a.matches("[0-9A-F]{32}"));
        assertEquals(a, com.evterel.token2.bl.PhoneToken.GetDeviceId(context));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
        assertNotEquals(a, PhoneToken.GetDeviceId(context));
    }
}
