package com.evterel.token.model;

public class User {
    public long Id;
    public String Purpose;
    public String Name;
    public long ExpiryTimeout;

    /**
     * Integer division drops the remainder, so 90,500 ms gives 90.
     */
    public long getExpiryTimeoutInSeconds() {
        return ExpiryTimeout/1000;
    }
}
