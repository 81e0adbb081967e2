// Stand-in for the maker's ad library (com.evterel.library_ads_v3), which no registry here serves.
package com.evterel.library_ads_v3.model;

import android.app.Activity;
import android.widget.FrameLayout;

import com.evterel.library_ads_v3.RewardedAdListener;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentStatus;

public class AdModel {
    public Activity CoreActivity;
    public String PublisherId;
    public int AdAppId;
    public long AllowToLoadAfterMillis;
    public FrameLayout AdContainerView;
    public int RevokeViewId;

    public ConsentStatus UserConsentStatus;
    public boolean UserIsInEea;
    public boolean UserPersonalizedAdv;
    public ConsentForm UserConsentForm;

    public boolean RewardLoaded;
    public RewardedAdListener RewardListener;
}
