/*
 * Checks that Preference.init calls the listener's onCreate once on first run and onUpgrade once
 * when the package version code rises. The listener appends each call to calls, so repeated init
 * calls show that no callback runs twice.
 */
package com.evterel.lib.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    private final Preference.OnInitPreferenceListener listener = new Preference.OnInitPreferenceListener() {
        @Override
        public void onCreate(Context context) {
            calls.add("create");
        }

        @Override
        public void onUpgrade(Context context, int oldVersion, int newVersion) {
            calls.add("upgrade " + oldVersion + " to " + newVersion);
        }
    };

    @Test
    public void createsOnceThenUpgradesWhenTheVersionCodeRises() {
        // A null listener is accepted without throwing and does not use up the first run: the next
        // call with a listener still gets onCreate.
        Preference.init(context, null);
        Preference.init(context, listener);
        Preference.init(context, listener);
        assertEquals(List.of("create"), calls);

        // Raising the shadow package's versionCode to 3 makes the next init report an upgrade from
        // the stored 1; the init after it, still at 3, reports nothing.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 3;
        Preference.init(context, listener);
        Preference.init(context, listener);
        assertEquals(List.of("create", "upgrade 1 to 3"), calls);
    }
}
