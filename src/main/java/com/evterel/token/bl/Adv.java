/*
 * Sets up ads behind the user's consent choice. loadConsent fills the shared AdModel and reads the
 * saved consent state. It loads a banner right away for users outside the EEA or with a known
 * consent status, and opens the consent form when the status is UNKNOWN. The form's close callback
 * then either ends the task on an ad-free request, backs out on UNKNOWN, or loads the banner.
 * Reward ads are forwarded to the library as they are.
 */
package com.evterel.token.bl;

import com.evterel.lib.app.Dialog;
import com.evterel.library_ads_v3.Adv.Banner;
import com.evterel.library_ads_v3.Adv.Consent;
import com.evterel.library_ads_v3.Adv.Reward;
import com.evterel.library_ads_v3.model.AdModel;
import com.evterel.token.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class Adv {

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; loadConsent copies it into
     * AllowToLoadAfterMillis.
     */
    private static final long BANNER_AFTER_MILLIS = 1000 * 60 * 60 * 24;

    public static void getUserConsent(final AdModel vmAd) {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(Tool.URL_APP_PRIVACY);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The form is stored on vmAd before load() because onConsentFormLoaded shows the form by
        // reading this field back.
        vmAd.UserConsentForm = new ConsentForm.Builder(vmAd.CoreActivity, privacyUrl)
                .withListener(
                        new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                vmAd.UserConsentForm.show();
                            }

                            @Override
                            public void onConsentFormOpened() {
                            }

                            @Override
                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                // Consent form was closed.
                                vmAd.UserConsentForm = null;
                                // Choosing the ad-free option shows a non-cancelable dialog whose
                                // OK button finishes and removes the whole task.
                                if (userPrefersAdFree) {
                                    Dialog.show(vmAd.CoreActivity, R.string.token_t1, "Ad-free version is currently unavailable.", android.R.string.ok, (dialog, which) -> vmAd.CoreActivity.finishAndRemoveTask(), false);
                                } else {
                                    // Closing without a choice leaves the status UNKNOWN, so the
                                    // user is backed out of the activity instead of getting ads.
                                    if (consentStatus == ConsentStatus.UNKNOWN) {
                                        vmAd.CoreActivity.onBackPressed();
                                    } else {
                                        loadBanner(vmAd);
                                    }

                                }
                            }

                            @Override
                            public void onConsentFormError(String errorDescription) {
                                // Consent form error.
                                vmAd.UserConsentForm = null;
                            }
                        })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        // Loading runs asynchronously; the form appears only when onConsentFormLoaded fires.
        vmAd.UserConsentForm.load();

    }

    public static void loadConsent(final AdModel vmAd) {

        vmAd.PublisherId = vmAd.CoreActivity.getString(R.string.ad_pub_id);
        vmAd.AdAppId = R.string.ad_app_id;
        vmAd.AllowToLoadAfterMillis = BANNER_AFTER_MILLIS;
        // This needs the activity's layout, which must contain ad_view_container, to be inflated
        // before the call.
        vmAd.AdContainerView = vmAd.CoreActivity.findViewById(R.id.ad_view_container);

        Consent.loadSavedConsent(vmAd, (consentStatus, userIsInEea, userPrefersAdFree, errorDescription) -> {

            vmAd.UserConsentStatus = consentStatus;
            vmAd.UserIsInEea = userIsInEea;
            // Only PERSONALIZED counts as personalized; NON_PERSONALIZED and UNKNOWN both leave
            // this false.
            vmAd.UserPersonalizedAdv = vmAd.UserConsentStatus == ConsentStatus.PERSONALIZED;

            if (!vmAd.UserIsInEea) {
                loadBanner(vmAd);
                return;
            }

            // An EEA user who prefers ad-free gets no banner and no form here.
            if (!userPrefersAdFree) {
                if (vmAd.UserConsentStatus == ConsentStatus.UNKNOWN) {
                    getUserConsent(vmAd);
                } else {
                    loadBanner(vmAd);
                }
            }
        });
    }

    private static void loadBanner(AdModel vmAd) {
        Banner.load(vmAd);
    }

    public static void loadReward(AdModel vmAd) { Reward.load(vmAd); }
    public static void showReward(AdModel vmAd) { Reward.show(vmAd); }
}
