/*
 * Adds an ad model, created eagerly with each instance, to the shared state.
 */
package com.evterel.token2.viewmodel;

import com.evterel.library_ads_v3.model.AdModel;

public class MainViewModel extends BaseMainViewModel {

    //AD
    public AdModel Ad = new AdModel();
}
