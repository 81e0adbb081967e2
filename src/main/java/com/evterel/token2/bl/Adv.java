/*
 * Decides from the saved ad consent whether to load banner and rewarded ads, to ask the user
 * through a consent form first, or to load nothing. loadConsent copies the app's ad settings into
 * the shared AdModel and then hands control to the ad library's saved-consent lookup, whose
 * callback either loads ads or calls getUserConsent. The form sits in AdModel.UserConsentForm from
 * build until it closes or fails. Its close handler then opens the paid app, leaves the screen, or
 * loads ads.
 */
package com.evterel.token2.bl;

import android.os.Build;

import com.evterel.lib.app.Viewer;
import com.evterel.library_ads_v3.model.AdModel;
import com.evterel.token.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public class Adv {
    /**
     * Copied into AdModel.AllowToLoadAfterMillis by loadConsent; how it is applied is up to the ad
     * library.
     */
    private static final long BANNER_AFTER_MILLIS = 86400000;

    public static void getUserConsent(final AdModel adModel) {
        // A malformed URL only prints a stack trace and leaves privacyUrl null, and the form is
        // still built with that value.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(Tool.URL_APP_PRIVACY);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The form is stored on the model before load() so the listener can reach it through the
        // field and show it once it has loaded.
        adModel.UserConsentForm = new ConsentForm.Builder(adModel.CoreActivity, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        adModel.UserConsentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Cleared first so the model holds no closed form, whichever branch
                        // follows.
                        adModel.UserConsentForm = null;

                        if (userPrefersAdFree) {
                            // Choosing ad-free opens the paid app's store page and then closes
                            // this app's task, so no ads are loaded in this branch.
                            Viewer.asUrlInApp(adModel.CoreActivity, Tool.URL_APP_STORE_PAID);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                adModel.CoreActivity.finishAndRemoveTask();
                            } else {
                                adModel.CoreActivity.finish();
                            }
                        } else {
                            // Closing without a choice leaves the status UNKNOWN, and this branch
                            // leaves the screen instead of loading ads.
                            if (consentStatus == ConsentStatus.UNKNOWN) {
                                adModel.CoreActivity.onBackPressed();
                            } else {
                                com.evterel.library_ads_v3.Adv.Banner.load(adModel);
                                loadReward(adModel);
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // On a form error nothing is loaded.
                        adModel.UserConsentForm = null;
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();

        adModel.UserConsentForm.load();
    }

    public static void loadConsent(final AdModel adModel) {
        // app specific ad settings
        {
            // Must run after the activity's layout is set, because findViewById returns null for
            // views not yet inflated.
            adModel.PublisherId = adModel.CoreActivity.getString(R.string.ad_pub_id);
            adModel.AdAppId = R.string.ad_app_id;
            adModel.AllowToLoadAfterMillis = BANNER_AFTER_MILLIS;
            adModel.AdContainerView = adModel.CoreActivity.findViewById(R.id.ad_view_container);
            adModel.RevokeViewId = R.id.adRevoke;
        }

        com.evterel.library_ads_v3.Adv.Consent.loadSavedConsent(adModel, (consentStatus, userIsInEea, userPrefersAdFree, errorDescription) -> {
            adModel.UserConsentStatus = consentStatus;
            adModel.UserIsInEea = userIsInEea;
            // Only PERSONALIZED counts as personalized; NON_PERSONALIZED and UNKNOWN give false.
            adModel.UserPersonalizedAdv = adModel.UserConsentStatus == ConsentStatus.PERSONALIZED;
            // Outside the EEA both ads load whatever the status; inside it an ad-free preference
            // loads nothing, UNKNOWN opens the form, and any other status loads both.
            if (!userIsInEea) {
                loadBanner(adModel);
                loadReward(adModel);
            } else {
                if (!userPrefersAdFree) {
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        getUserConsent(adModel);
                    } else {
                        loadBanner(adModel);
                        loadReward(adModel);
                    }
                }
            }
        });
    }

    private static void loadBanner(AdModel adModel) {
        com.evterel.library_ads_v3.Adv.Banner.load(adModel);
    }

    public static void loadReward(AdModel adModel) {
        com.evterel.library_ads_v3.Adv.Reward.load(adModel);
    }

    public static void showReward(AdModel adModel) {
        com.evterel.library_ads_v3.Adv.Reward.show(adModel);
    }
}
