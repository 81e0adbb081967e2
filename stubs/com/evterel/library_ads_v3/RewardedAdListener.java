// Stand-in for the maker's ad library (com.evterel.library_ads_v3), which no registry here serves.
package com.evterel.library_ads_v3;

public interface RewardedAdListener {
    void onRewarded();
}
