/*
 * Holds the main screen's state. The theme starts as default and the ad model is created up front;
 * the other fields stay null or zero until set.
 */
package com.evterel.token.model;

import com.evterel.library_ads_v3.model.AdModel;
import com.evterel.token.bl.Tool;
import com.evterel.token.bl.UserManagement;

import java.util.Timer;

public class MainViewModel {
    public String Theme;
    public UserManagement User;
    public int AutoTokenTimes;
    public Timer Counter;
    public AdModel Ad;

    public MainViewModel() {
        Theme = Tool.THEME_DEFAULT;
        Ad = new AdModel();
    }

}
