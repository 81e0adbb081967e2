/*
 * Checks BroadcastReceiverBase's alarm scheduling, the codes it reads back from its intent, and
 * its lookup of running services, under Robolectric. The Receiver subclass records every
 * onStartService call into the static started list as "request/service", and the alarm test clears
 * that list before driving onReceive directly. Alarms and running services are observed and seeded
 * through the AlarmManager and ActivityManager shadows.
 */
package com.evterel.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverBaseTest {
    /**
     * Static because each onReceive below runs on a fresh Receiver instance; a test must clear it
     * before relying on what it holds.
     */
    static final List<String> started = new ArrayList<>();

    public static class Receiver extends BroadcastReceiverBase {
        @Override
        protected void onStartService(Context context, Intent intent, int requestCode, int serviceCode) {
            started.add(requestCode + "/" + serviceCode);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void schedulesAnExactAlarmThatHandsOnItsCodes() {
        Intent intent = BroadcastReceiverBase.newReceiver(context, Receiver.class, 11, 22);
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        PendingIntent pending = PendingIntent.getBroadcast(context, 11, intent, PendingIntent.FLAG_IMMUTABLE);
        long before = System.currentTimeMillis();
        BroadcastReceiverBase.startReceiver(context, pending, 60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The delay is in seconds: 60 schedules a wall-clock wakeup 60000 ms after now, so the
        // test bounds it by the clock read before and after the call.
        assertTrue(alarm.getTriggerAtMs() >= before + 60_000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 60_000);

        started.clear();
        new Receiver().onReceive(context, intent);
        // An intent without the extras reaches onStartService with -1 for both codes.
        new Receiver().onReceive(context, new Intent());
        assertEquals(List.of("11/22", "-1/-1"), started);

        // After cancelling, no alarm remains; a null PendingIntent then schedules nothing and does
        // not throw.
        BroadcastReceiverBase.cancelReceiver(context, pending);
        assertNull(alarms.getNextScheduledAlarm());
        BroadcastReceiverBase.startReceiver(context, null, 60);
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void findsARunningServiceByClassName() {
        assertFalse(BroadcastReceiverBase.isServiceRunning(context, Receiver.class));
        // A RunningServiceInfo naming the Receiver class is seeded into the shadow, and the lookup
        // matches it by the component's class.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(context, Receiver.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(info));
        assertTrue(BroadcastReceiverBase.isServiceRunning(context, Receiver.class));
    }
}
