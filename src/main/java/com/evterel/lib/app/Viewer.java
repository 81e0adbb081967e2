/*
 * Hands the URL to whichever installed app answers an ACTION_VIEW intent for it, and silently
 * ignores any failure, such as no app to handle it.
 */
package com.evterel.lib.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links in the app that handles them.
 */
public final class Viewer {
    private Viewer() {
    }

    public static void asUrlInApp(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignore) {
        }
    }
}
