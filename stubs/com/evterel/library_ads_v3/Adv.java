// Stand-in for the maker's ad library (com.evterel.library_ads_v3), which no registry here serves: it
// reads the consent that the consent form's stand-in saved, shows a plain placeholder banner and
// keeps a rewarded ad as a flag. No ad service is reached.
package com.evterel.library_ads_v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evterel.library_ads_v3.model.AdModel;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentStatus;

public final class Adv {
    private Adv() {
    }

    public static final class Consent {
        private Consent() {
        }

        public interface OnConsentListener {
            void onConsent(ConsentStatus consentStatus, boolean userIsInEea, boolean userPrefersAdFree, String errorDescription);
        }

        public static void loadSavedConsent(AdModel adModel, OnConsentListener listener) {
            SharedPreferences saved = adModel.CoreActivity.getSharedPreferences(ConsentForm.PREFERENCES, Context.MODE_PRIVATE);
            listener.onConsent(ConsentStatus.valueOf(saved.getString(ConsentForm.KEY_STATUS, ConsentStatus.UNKNOWN.name())),
                    saved.getBoolean(ConsentForm.KEY_IN_EEA, true),
                    saved.getBoolean(ConsentForm.KEY_AD_FREE, false),
                    null);
        }
    }

    public static final class Banner {
        private Banner() {
        }

        public static void load(AdModel adModel) {
            TextView banner = new TextView(adModel.CoreActivity);
            banner.setText("Ad");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.BLACK);
            banner.setBackgroundColor(Color.rgb(255, 213, 79));
            int height = (int) (50 * adModel.CoreActivity.getResources().getDisplayMetrics().density);
            adModel.AdContainerView.removeAllViews();
            adModel.AdContainerView.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    public static final class Reward {
        private Reward() {
        }

        public static void load(AdModel adModel) {
            adModel.RewardLoaded = true;
        }

        public static void show(AdModel adModel) {
            if (!adModel.RewardLoaded) return;
            adModel.RewardLoaded = false;
            if (adModel.RewardListener != null) adModel.RewardListener.onRewarded();
        }
    }
}
