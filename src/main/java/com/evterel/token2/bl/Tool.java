package com.evterel.token2.bl;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

/**
 * Holds app-wide link and preference-key constants and a helper that starts an activity with a
 * shared-element transition where the platform supports it. Adv reads URL_APP_PRIVACY for the
 * consent form and URL_APP_STORE_PAID for the ad-free choice.
 */
public class Tool {
    public static final String URL_FEEDBACK = "https://docs.google.com/forms/d/e/1FAIpQLScPW-_thuICk4nYOENvLwri6ZiXXbEyk204uXQttHh9UO3_gg/viewform";
    public static final String URL_APP_HOMEPAGE = "https://vendor-site.example/2018/12/token.html";
    public static final String URL_APP_PRIVACY = "https://vendor-site.example/2018/12/privacy-policy-of-token-free.html";
    public static final String URL_APP_STORE = "https://play.google.com/store/apps/details?id=com.evterel.token";
    public static final String URL_APP_STORE_PAID = "https://play.google.com/store/apps/details?id=com.evterel.tokengreat";

    /**
     * Keys for values kept in the app's preferences; renaming one loses access to any value stored
     * under the old key.
     */
    public static final String SETTING_LIKE_APP_CLICK = "likeAppClick";
    public static final String SETTING_LIKE_APP_TICKS = "likeAppTicks";
    public static final String SETTING_EXIT_APP = "exitAppCounter";
    public static final String SETTING_ACCEPT_AGREEMENT = "acceptAgreementV20210625";

    @SafeVarargs
    public static void startCompat(Activity activity, Intent intent, int requestCode, Pair<View, String>... sharedElements) {
        // Scene transitions need API 21; on older versions the shared elements are ignored and a
        // plain start is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity, sharedElements);

            // Only a positive request code asks for a result; 0 or a negative code starts the
            // activity without one.
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode, options.toBundle());
            } else {
                activity.startActivity(intent, options.toBundle());
            }
        } else {
            if (requestCode > 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @SafeVarargs
    public static void startCompat(Activity activity, Intent intent, Pair<View, String>... sharedElements) {
        // Passes 0 so the activity starts without requesting a result.
        startCompat(activity, intent, 0, sharedElements);
    }

}
