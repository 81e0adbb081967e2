/*
 * Reads the device's Android ID and the package's manifest version code, and gives typed get and
 * put overloads over the app's default SharedPreferences. Each Preference call looks the default
 * preferences up again through of, so the overloads share no state but the stored preference file
 * itself.
 */
package com.evterel.lib.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

/**
 * Device and package facts, and typed access to the app's default preferences.
 */
public final class Hack {
    private Hack() {
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The package's version code from its manifest.
     */
    public static int getVersionCodeInt(Context context) throws Exception {
        // Flags 0 asks for no extra package data; a failed package lookup reaches the caller
        // through the declared exception.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static final class Preference {
        private Preference() {
        }

        private static SharedPreferences of(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }

        /**
         * The overload is chosen by the type of the default, so a long default needs an L suffix
         * or getInt runs instead; reading a key stored under another type throws
         * ClassCastException from SharedPreferences.
         */
        public static int get(Context context, String key, int defaultValue) {
            return of(context).getInt(key, defaultValue);
        }

        public static long get(Context context, String key, long defaultValue) {
            return of(context).getLong(key, defaultValue);
        }

        public static String get(Context context, String key, String defaultValue) {
            return of(context).getString(key, defaultValue);
        }

        public static void put(Context context, String key, int value) {
            // apply updates the in-memory preferences at once, so a following get already sees the
            // value, while the write to disk happens in the background.
            of(context).edit().putInt(key, value).apply();
        }

        public static void put(Context context, String key, long value) {
            of(context).edit().putLong(key, value).apply();
        }

        public static void put(Context context, String key, String value) {
            of(context).edit().putString(key, value).apply();
        }
    }
}
