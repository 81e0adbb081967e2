/*
 * Calls setup hooks once per increase in the app's version code, tracking the last handled version
 * in a stored preference. On the first run the stored value defaults to 0 and onCreate fires; on a
 * later higher version onUpgrade receives the old and new codes.
 */
package com.evterel.lib.core;

import android.content.Context;

/**
 * Preference
 *
 */
public final class Preference {

    private static final String MODULE = "App.";
    private static final String APP_VERSIONING = MODULE + "APP_VERSIONING";

    private Preference() {
    }

    /**
     * init preference
     *
     * @param context  context
     * @param listener listener
     */
    public static void init(final Context context, final OnInitPreferenceListener listener) {
        try {
            int prev = Hack.Preference.get(context, APP_VERSIONING, 0);
            int current = Hack.getVersionCodeInt(context);
            // Equal or lower versions do nothing, and a null listener also skips the store, so the
            // hooks still fire on a later init that passes a listener. Stored 0 with current 5
            // calls onCreate; stored 3 with current 5 calls onUpgrade(3, 5).
            if (current > prev && listener != null) {
                if (prev == 0) {
                    listener.onCreate(context);
                } else if (prev >= 1) {
                    listener.onUpgrade(context, prev, current);
                }
                // The store follows the callback, so if the callback throws, the catch skips it
                // and the next init runs the hook again.
                Hack.Preference.put(context, APP_VERSIONING, current);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * OnInitPreference interface
     */
    public interface OnInitPreferenceListener {

        /**
         * OnCreate
         *
         * @param context context
         */
        void onCreate(final Context context);

        /**
         * OnUpgrade
         *
         * @param context    context
         * @param oldVersion oldVersion
         * @param newVersion newVersion
         */
        void onUpgrade(final Context context, final int oldVersion, final int newVersion);
    }
}
