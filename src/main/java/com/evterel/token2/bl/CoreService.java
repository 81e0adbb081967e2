/*
 * Ties a Context to the user store and gets the device id, a user's token and the seconds until
 * its next refresh from PhoneToken. Building it loads and migrates the users at once through
 * setupUsers.
 */
package com.evterel.token2.bl;

import android.content.Context;

import com.evterel.token2.bl.data.UserMasterData;
import com.evterel.token2.model.UserModel;

public class CoreService {

    private CoreService() {
    }

    public CoreService(final Context context) {
        this();
        this.Ctx = context;
        this.User = new UserMasterData(this.Ctx);
        this.User.setupUsers();
    }

    public Context Ctx;
    public UserMasterData User;

    public String getDeviceId() {
        return PhoneToken.GetDeviceId(this.Ctx);
    }

    public String getUserToken(UserModel user) {
        return PhoneToken.GenerateToken(user.Name,
                PhoneToken.GetDeviceId(this.Ctx),
                user.ExpiryTimeoutInMilli);
    }

    /**
     * Subtracts the seconds already elapsed in the current window and one more, and clamps at 0;
     * with 900 expiry seconds and 550 elapsed it returns 349.
     */
    public long getTokenRefreshTimeInSeconds(UserModel user) {
        long timeLeft = user.getExpiryTimeoutInSeconds()
                - PhoneToken.GetRefreshTimeInSeconds(user.ExpiryTimeoutInMilli) - 1;
        return timeLeft < 0 ? 0 : timeLeft;
    }
}
