/*
 * Holds shared preference keys, app URLs and theme names. It also maps a theme name to a style
 * resource and starts activities with shared-element transitions where the platform supports them.
 */
package com.evterel.token.bl;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.evterel.token.R;

public class Tool {

    public static final String THEME_DEFAULT = "default";
    public static final String THEME_DARK = "dark";

    public static final String SETTING_LIKE_APP_TICKS = "likeAppTicks";
    public static final String SETTING_LIKE_APP_CLICK = "likeAppClick";
    public static final String SETTING_THEME_ID = "themeId";
    public static final String SETTING_ACCEPT_AGREEMENT = "acceptAgreement";
    public static final String SETTING_EXIT_APP = "exitAppCounter";

    /**
     * UserManagement still reads this key and SETTING_TIMEOUT when the stored version is 1, but
     * never writes them.
     */
    @Deprecated
    public static final String SETTING_USERS = "userManagement";
    /**
     * The stored value selects how UserManagement parses the saved users. commit always writes 3.
     */
    public static final String SETTING_USERS_VERSION = "userManagementVersion";
    public static final String SETTING_USERS_V2 = "userManagementV2";

    @Deprecated
    public static final String SETTING_TIMEOUT = "expiryTimeout";

    public static final String URL_FEEDBACK = "https://feedback.example/token/viewform";
    public static final String URL_APP_PRIVACY = "https://token-app.example/privacy-policy.html";
    public static final String URL_APP_HOMEPAGE = "https://token-app.example/token.html";
    public static final String URL_APP_STORE = "https://play.google.com/store/apps/details?id=com.evterel.token";
    public static final String URL_APP_STORE_PAID = "https://play.google.com/store/apps/details?id=com.evterel.tokengreat";

    public static int getThemeId(String name) {
        int reVal = R.style.token1_ThemeDefault;
        // The match ignores case, so "Dark" also selects the dark style. A null or any other name
        // falls back to the default style.
        if (THEME_DARK.equalsIgnoreCase(name)) reVal = R.style.token1_ThemeDark;
        return reVal;
    }


    @SafeVarargs
    public static void startCompat(Activity act, Intent intent, int requestCode, Pair<View, String>... pairs) {

        // Scene transitions with shared views need API 21. Older devices start the activity
        // without the options bundle and without the animation.
        if (Build.VERSION.SDK_INT >= 21) {
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(act, pairs);

            // A requestCode of zero or less starts the activity without expecting a result. The
            // overload below relies on this by passing 0.
            if (requestCode > 0)
                act.startActivityForResult(intent, requestCode, options.toBundle());
            else
                act.startActivity(intent, options.toBundle());
        } else {
            if (requestCode > 0) act.startActivityForResult(intent, requestCode);
            else act.startActivity(intent);
        }
    }

    @SafeVarargs
    public static void startCompat(Activity act, Intent intent, Pair<View, String>... pairs) {
        startCompat(act, intent, 0, pairs);
    }
}
