/*
 * Reads typed values by key from a fragment's arguments, an activity's saved-state Bundle and its
 * launching Intent, and falls back to a caller-supplied default. Every lookup runs inside a
 * catch-all, so a null fragment, arguments Bundle or Intent gives the default instead of an
 * exception. The Intent-based getters try their sources in a fixed order, and the Activity
 * overloads fetch activity.getIntent() and delegate to them.
 */
package com.evterel.lib.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public final class ActivityBundle {
    private ActivityBundle() {}

    public static final class FragmentArgument {
        private FragmentArgument() {}

        public static String getString(Fragment fragment, String key, String defaultValue) {
            try {
                // getArguments() can be null; the resulting NullPointerException is caught below
                // and the default is returned.
                return fragment.getArguments().getString(key, defaultValue);
            } catch (Exception ignore) {
            }
            return defaultValue;
        }

        public static int getInt(Fragment fragment, String key, int defaultValue) {
            try {
                return fragment.getArguments().getInt(key, defaultValue);
            } catch (Exception ignore) {
            }
            return defaultValue;
        }

        public static long getLong(Fragment fragment, String key, long defaultValue) {
            try {
                return fragment.getArguments().getLong(key, defaultValue);
            } catch (Exception ignore) {
            }
            return defaultValue;
        }
    }

    public static boolean getBoolean(Activity activity, Bundle activityBundle, String key, boolean defaultValue) {
        try {
            // The saved-state Bundle wins; containsKey lets a stored false count as found rather
            // than as missing.
            if (activityBundle != null && activityBundle.containsKey(key)) {
                return activityBundle.getBoolean(key);
            } else {
                Intent intent = activity.getIntent();
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(key)) {
                    return bundle.getBoolean(key);
                }
            }
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static int getInt(Intent intent, Bundle activityBundle, String key, int defaultValue) {
        try {
            // An Intent extra counts only if it differs from the default, so an extra equal to the
            // default looks absent. With default -1, an extra of 5 returns 5; an extra of -1 falls
            // through to the saved Bundle, which may hold, say, 3 and return it.
            if (intent.getIntExtra(key, defaultValue) != defaultValue) {
                return intent.getIntExtra(key, defaultValue);
            }
            if (activityBundle != null && activityBundle.containsKey(key)) {
                return activityBundle.getInt(key);
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(key)) {
                return bundle.getInt(key);
            }
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static int getInt(Activity activity, Bundle activityBundle, String key, int defaultValue) {
        // activity.getIntent() runs outside any try, so a null activity throws here instead of
        // yielding the default.
        return getInt(activity.getIntent(), activityBundle, key, defaultValue);
    }

    /**
     * Same precedence as the int version: an Intent extra that differs from the default, then the
     * saved Bundle, then the Intent extras.
     */
    public static long getLong(Intent intent, Bundle activityBundle, String key, long defaultValue) {
        try {
            if (intent.getLongExtra(key, defaultValue) != defaultValue) {
                return intent.getLongExtra(key, defaultValue);
            }
            if (activityBundle != null && activityBundle.containsKey(key)) {
                return activityBundle.getLong(key);
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null && bundle.containsKey(key)) {
                return bundle.getLong(key);
            }
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static long getLong(Activity activity, Bundle activityBundle, String key, long defaultValue) {
        return getLong(activity.getIntent(), activityBundle, key, defaultValue);
    }

    public static String getString(Intent intent, Bundle activityBundle, String key, String defaultValue) {
        try {
            String extra = intent.getStringExtra(key);
            // Compared ignoring case, so with default "none" an extra of "NONE" falls through to
            // the saved Bundle. With a null default, equalsIgnoreCase is false, so any non-null
            // extra wins.
            if (extra != null && !extra.equalsIgnoreCase(defaultValue)) {
                return extra;
            } else if (activityBundle != null && activityBundle.containsKey(key)) {
                // Returns whatever the saved Bundle maps the key to, which may be null rather than
                // the default.
                return activityBundle.getString(key);
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey(key)) {
                    return bundle.getString(key);
                }
            }
        } catch (Exception ignore) {
        }
        return defaultValue;
    }

    public static String getString(Activity activity, Bundle activityBundle, String key, String defaultValue) {
        return getString(activity.getIntent(), activityBundle, key, defaultValue);
    }
}
