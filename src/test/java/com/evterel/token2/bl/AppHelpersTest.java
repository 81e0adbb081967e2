/*
 * Tests helpers of the app and of its previous version: R2.resId, writing and loading JSON files,
 * theme ids by name, and consent loading through Adv.loadConsent. The consent tests build a plain
 * activity whose content is an ad_view_container frame and attach it to the Ad model of the
 * previous MainViewModel before loading consent. They then check the banner, the reward flag and
 * the dialogs for each stored or chosen consent.
 */
package com.evterel.token2.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.FrameLayout;

import com.evterel.library_ads_v3.model.AdModel;
import com.evterel.token.R;
import com.google.ads.consent.ConsentForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resIdMapsOneToThirtyToTheTokenStrings() {
        // resId maps 1 to 30 to the token_t strings.
        assertEquals("token_t1", context.getString(R2.resId(1)));
        assertEquals("token_t17", context.getString(R2.resId(17)));
        assertEquals("token_t30", context.getString(R2.resId(30)));
        // Numbers outside 1 to 30 give 0 instead of a resource id.
        assertEquals(0, R2.resId(0));
        assertEquals(0, R2.resId(31));
    }

    @Test
    public void webAssetsWriteAndLoad() {
        WebAsset.writeJsonFile(context, "a.json", "[1,\"ü\"]");
        // The non-ASCII character survives the round trip, so writing and reading use the same
        // encoding.
        assertEquals("[1,\"ü\"]", WebAsset.loadJsonFile(context, "a.json"));
        // A missing file gives null rather than an exception.
        assertNull(WebAsset.loadJsonFile(context, "missing.json"));
    }

    @Test
    public void themeIdsOfThePreviousVersion() {
        // Names match regardless of case, and null or an unknown name falls back to the default
        // theme.
        assertEquals(R.style.token1_ThemeDark, com.evterel.token.bl.Tool.getThemeId("DARK"));
        assertEquals(R.style.token1_ThemeDefault, com.evterel.token.bl.Tool.getThemeId("default"));
        assertEquals(R.style.token1_ThemeDefault, com.evterel.token.bl.Tool.getThemeId(null));
        assertEquals(R.style.token1_ThemeDefault, com.evterel.token.bl.Tool.getThemeId("blue"));
    }

    private AdModel previousConsent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // The ad code finds its container by this id, so the frame must be the content view.
        container.setId(R.id.ad_view_container);
        activity.setContentView(container);
        AdModel ad = new com.evterel.token.model.MainViewModel().Ad;
        // CoreActivity must be set before loadConsent, which attaches its dialogs and banner to
        // this activity.
        ad.CoreActivity = activity;
        com.evterel.token.bl.Adv.loadConsent(ad);
        return ad;
    }

    @Test
    public void previousConsentLoadsTheBannerOutsideTheEea() {
        // With the choice stored outside the EEA, the banner loads but this version does not load
        // the reward, and the publisher id comes from ad_pub_id.
        context.getSharedPreferences(ConsentForm.PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(ConsentForm.KEY_IN_EEA, false).commit();
        AdModel ad = previousConsent();
        assertEquals(1, ad.AdContainerView.getChildCount());
        assertFalse(ad.RewardLoaded);
        assertEquals(context.getString(R.string.ad_pub_id), ad.PublisherId);
    }

    @Test
    public void previousConsentAdFreeChoiceShowsADialogWhoseOkFinishes() {
        AdModel ad = previousConsent();
        // Item 2 (ad-free) clears UserConsentForm and shows a notice; the activity finishes only
        // after OK is clicked and the looper idles, and no banner loads.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertNull(ad.UserConsentForm);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ad-free version is currently unavailable.", shadowOf(notice).getMessage().toString());
        assertFalse(ad.CoreActivity.isFinishing());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.CoreActivity.isFinishing());
        assertEquals(0, ad.AdContainerView.getChildCount());
    }

    @Test
    public void previousConsentChoiceLoadsTheBannerAndCancelBacksOut() {
        AdModel ad = previousConsent();
        // Item 0 loads the banner straight away.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(1, ad.AdContainerView.getChildCount());

        // Clearing the consent preferences leaves no stored choice, so the next load shows the
        // form again, and cancelling it finishes the activity.
        context.getSharedPreferences(ConsentForm.PREFERENCES, Context.MODE_PRIVATE).edit().clear().commit();
        AdModel undecided = previousConsent();
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(undecided.CoreActivity.isFinishing());
    }
}
