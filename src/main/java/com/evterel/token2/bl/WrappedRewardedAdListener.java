/*
 * Adds no members; it only extends the ad library's RewardedAdListener.
 */
package com.evterel.token2.bl;

import com.evterel.library_ads_v3.RewardedAdListener;

public interface WrappedRewardedAdListener extends RewardedAdListener {
}
