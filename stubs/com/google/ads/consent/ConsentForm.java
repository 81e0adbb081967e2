// Stand-in for Google's consent SDK (com.google.ads.consent), which no registry here serves: a plain
// dialog offering the options that were asked for; the choice is saved in the preferences named
// PREFERENCES, where the ad library's stand-in reads it back.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ConsentForm {
    public static final String PREFERENCES = "consent_stand_in";
    public static final String KEY_STATUS = "status";
    public static final String KEY_AD_FREE = "adFree";
    /** Not written by the form: a setting, true unless set to false. */
    public static final String KEY_IN_EEA = "inEea";

    private final Builder builder;

    private ConsentForm(Builder builder) {
        this.builder = builder;
    }

    /**
     * This stub calls onConsentFormLoaded at once; the real consent SDK first loads a web form and
     * can report onConsentFormError instead.
     */
    public void load() {
        builder.listener.onConsentFormLoaded();
    }

    /**
     * This stub needs no load() before showing, while the real form reports an error when show()
     * is called before it has loaded.
     */
    public void show() {
        final List<String> labels = new ArrayList<>();
        final List<ConsentStatus> choices = new ArrayList<>();
        if (builder.personalized) {
            labels.add("Personalised ads");
            choices.add(ConsentStatus.PERSONALIZED);
        }
        if (builder.nonPersonalized) {
            labels.add("Non-personalised ads");
            choices.add(ConsentStatus.NON_PERSONALIZED);
        }
        if (builder.adFree) {
            labels.add("Ad-free version");
            choices.add(null);
        }
        new AlertDialog.Builder(builder.context)
                .setTitle("Ads consent")
                .setItems(labels.toArray(new String[0]), (dialog, which) -> {
                    ConsentStatus choice = choices.get(which);
                    close(choice == null ? ConsentStatus.UNKNOWN : choice, choice == null);
                })
                .setOnCancelListener(dialog -> builder.listener.onConsentFormClosed(ConsentStatus.UNKNOWN, false))
                .show();
        builder.listener.onConsentFormOpened();
    }

    private void close(ConsentStatus status, boolean adFree) {
        builder.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_STATUS, status.name())
                .putBoolean(KEY_AD_FREE, adFree)
                .apply();
        builder.listener.onConsentFormClosed(status, adFree);
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener = new ConsentFormListener() {
        };
        private boolean personalized;
        private boolean nonPersonalized;
        private boolean adFree;

        /**
         * privacyUrl is ignored in this stub, while the real builder uses it for the form's
         * privacy policy link.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            this.personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.nonPersonalized = true;
            return this;
        }

        public Builder withAdFreeOption() {
            this.adFree = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
