/*
 * Holds one user's fields, with the expiry timeout convertible to whole seconds.
 */
package com.evterel.token2.model;

public class UserModel {
    public static final String ASSET_FILE = "user.json";
    public String Name;
    public Long Id;
    public String Purpose;
    public String UrlTimeServer;
    public Long ExpiryTimeoutInMilli;

    public long getExpiryTimeoutInSeconds() {
        // Integer division truncates, so 1999 ms gives 1; a null timeout throws on unboxing.
        return ExpiryTimeoutInMilli / 1000;
    }
}
