/*
 * Base for alarm-driven receivers. newReceiver builds an explicit Intent carrying request and
 * service codes, startReceiver schedules a ready-made PendingIntent as an exact RTC_WAKEUP alarm
 * some seconds ahead, and cancelReceiver removes such an alarm. When the alarm fires, onReceive
 * reads both codes back and hands them to the subclass's onStartService. Turning the Intent into a
 * PendingIntent happens outside this class.
 */
package com.evterel.lib.app;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.AlarmManagerCompat;

import com.evterel.lib.core.DateTime;

import java.util.Calendar;

public abstract class BroadcastReceiverBase extends BroadcastReceiver {
    private static final String STARTUP_PARAM_REQUEST_CODE = "STARTUP_PARAM_REQUEST_CODE";
    private static final String STARTUP_PARAM_SERVICE_CODE = "STARTUP_PARAM_SERVICE_CODE";

    protected static Intent newReceiver(Context context, Class<?> cls, int requestCode, int serviceCode) {
        Intent intent = null;
        try {
            intent = new Intent(context, cls);
            intent.putExtra(STARTUP_PARAM_REQUEST_CODE, requestCode);
            intent.putExtra(STARTUP_PARAM_SERVICE_CODE, serviceCode);
        } catch (Exception ignore) {
            intent = null;
        }
        return intent;
    }

    protected static void cancelReceiver(Context context, PendingIntent pendingIntent) {
        if (pendingIntent == null) {
            return;
        }
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // AlarmManager cancels the alarms whose PendingIntent matches this one, so pass
                // one built from an equivalent Intent.
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception ignore) {}
    }

    protected static void startReceiver(Context context, PendingIntent pendingIntent, int second) {
        if (pendingIntent == null) {
            return;
        }
        try {
            // The alarm time is the Calendar from DateTime plus the given seconds; a null Calendar
            // means no alarm is set.
            Calendar calendar = DateTime.getTodayDateTimeMillis();
            if (calendar == null) {
                return;
            }
            calendar.add(Calendar.SECOND, second);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                AlarmManagerCompat.setExact(alarmManager, AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        } catch (Exception ignore) {}
    }

    protected static boolean isServiceRunning(Context context, Class<?> cls) {
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    // Matches by fully qualified class name against each service the
                    // ActivityManager reports; any failure counts as not running.
                    if (cls.getName().equals(service.service.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (Exception ignore) {}
        return false;
    }

    public void onReceive(Context context, Intent intent) {
        // A null saved Bundle means only the Intent is read. -1 stands for a missing code, and
        // because it equals the default, an extra actually set to -1 gives the same result.
        onStartService(context, intent, ActivityBundle.getInt(intent, null, STARTUP_PARAM_REQUEST_CODE, -1), ActivityBundle.getInt(intent, null, STARTUP_PARAM_SERVICE_CODE, -1));
    }

    protected abstract void onStartService(Context context, Intent intent, int requestCode, int serviceCode);
}
