/*
 * Keeps users in a map keyed by id and saves the whole map as a JSON array in UserModel.ASSET_FILE
 * after each change. setupUsers must run first: it loads that file, then merges users from older
 * preference storage and records the migration in a version preference. getUsers hands out a new
 * map ordered by purpose, and writeUser and removeUser change the map before rewriting the file.
 */
package com.evterel.token2.bl.data;

import android.content.Context;
import android.os.Build;

import com.evterel.lib.core.Hack;
import com.evterel.lib.core.primitive.Text;
import com.evterel.token2.bl.PhoneToken;
import com.evterel.token2.bl.WebAsset;
import com.evterel.token2.model.UserModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMasterData {
    public Map<Long, UserModel> Users;

    private UserMasterData() {
    }

    public UserMasterData(final Context context) {
        this();
        this.Ctx = context;
        this.Users = new HashMap<>();
    }

    protected Context Ctx;

    /**
     * Clock millis plus a random 0 to 999, so a clock reading of T gives a value from T to T+999.
     */
    private static long getNewId() {
        return Calendar.getInstance().getTimeInMillis() + new Random().nextInt(1_000);
    }

    private void migrateUsers() {
        // A missing version preference counts as 1, so a fresh install still runs the first branch
        // on an empty "[]" array and then records version 5.
        long version = Hack.Preference.get(Ctx, "userManagementVersion", 1L);
        if (version >= 5) {
            return;
        }

        try {
            // Version 1 stored only a name under "user", used as both purpose and name, and one
            // timeout preference shared by all users.
            if (version <= 1) {
                // JSON in preferences, ids generated
                JSONArray items = new JSONArray(Hack.Preference.get(this.Ctx, "userManagement", "[]"));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    UserModel user = new UserModel();
                    // Adding the index keeps items of one loop apart even when getNewId returns
                    // the same value twice.
                    user.Id = getNewId() + i;
                    user.Purpose = item.getString("user");
                    user.Name = item.getString("user");
                    user.ExpiryTimeoutInMilli = Hack.Preference.get(Ctx, "expiryTimeout", PhoneToken.EXPIRY_TIMEOUT);
                    this.Users.put(user.Id, user);
                }
            } else if (version <= 2) {
                // JSON in preferences, ids generated
                JSONArray items = new JSONArray(Hack.Preference.get(this.Ctx, "userManagementV2", "[]"));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    UserModel user = new UserModel();
                    user.Id = getNewId() + i;
                    user.Purpose = item.getString("purpose");
                    user.Name = item.getString("user");
                    user.ExpiryTimeoutInMilli = item.getLong("timeout");
                    this.Users.put(user.Id, user);
                }
            } else {
                // JSON in preferences, stored ids
                JSONArray items = new JSONArray(Hack.Preference.get(this.Ctx, "userManagementV2", "[]"));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    UserModel user = new UserModel();
                    // From version 3 on, each item carries its own id, so migrated users keep
                    // their ids and replace a file entry with the same id.
                    user.Id = item.getLong("id");
                    user.Purpose = item.getString("purpose");
                    user.Name = item.getString("user");
                    user.ExpiryTimeoutInMilli = item.getLong("timeout");
                    this.Users.put(user.Id, user);
                }
            }

            // persist migrated users and mark migration done
            if (!this.writeUsers()) return;
            // Any JSON or write error skips this write, so the migration is tried again on the next
            // start.
            Hack.Preference.put(Ctx, "userManagementVersion", 5L);
        } catch (Exception e) {
        }
    }

    public void setupUsers() {
        String json = WebAsset.loadJsonFile(this.Ctx, UserModel.ASSET_FILE);
        // Gson returns null for the null that loadJsonFile gives when the file is missing, so this
        // check covers first start.
        UserModel[] arr = new Gson().fromJson(json, UserModel[].class);
        if (arr != null)
            for (UserModel item : arr)
                this.Users.put(item.Id, item);
        // Runs after the file load so migrated users merge into the loaded ones before all are
        // written back together.
        this.migrateUsers();
    }

    public Map<Long, UserModel> getUsers() {
        // A LinkedHashMap keeps the sorted order for callers such as UserViewAdapter, which take
        // row positions from its values. Both branches sort by purpose lower-cased in the default
        // locale.
        Map<Long, UserModel> rst = new LinkedHashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.Users.entrySet()
                    .stream()
                    .sorted((first, second) -> first.getValue().Purpose.toLowerCase().compareTo(second.getValue().Purpose.toLowerCase()))
                    .forEach(e -> rst.put(e.getKey(), e.getValue()));
        } else {
            List<UserModel> users = new ArrayList<>(this.Users.values());
            // sort by purpose
            Collections.sort(users, (first, second) -> first.Purpose.toLowerCase().compareTo(second.Purpose.toLowerCase()));
            for (UserModel user : users)
                rst.put(user.Id, user);
        }
        return rst;
    }

    private boolean writeUsers() {
        try {
            UserModel[] users = this.Users.values().toArray(new UserModel[0]);

            String json = new Gson().toJson(users);
            return WebAsset.writeJsonFile(this.Ctx, UserModel.ASSET_FILE, json);
        } catch (Exception ignore) {
            return false;
        }
    }

    /**
     * Rejects a blank purpose or name or a timeout of zero or less, and returns false when user.json
     * is not written; the name is stored upper-cased in the default locale and both fields are
     * trimmed.
     */
    public boolean writeUser(UserModel user) {
        if (Text.isNullOrWhitespace(user.Purpose)) return false;
        if (Text.isNullOrWhitespace(user.Name)) return false;
        if (com.evterel.lib.core.primitive.Number.parseLong(user.ExpiryTimeoutInMilli) <= 0) return false;
        // An existing id is kept, so saving a loaded user replaces its entry instead of adding
        // one.
        if (user.Id == null) user.Id = getNewId();
        user.Purpose = user.Purpose.trim();
        user.Name = user.Name.toUpperCase(Locale.getDefault()).trim();
        // The map keeps the change even when the write then fails and false is returned.
        this.Users.put(user.Id, user);
        return this.writeUsers();
    }

    public void removeUser(Long Id) {
        // Ids of zero or less are ignored, and a null id throws NullPointerException on unboxing.
        // The map change stays even if the file write fails.
        if (Id <= 0) return;
        this.Users.remove(Id);
        this.writeUsers();
    }
}
