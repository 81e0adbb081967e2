/*
 * Keeps the list of saved users, with their name, purpose and timeout, in preferences. The
 * constructor reads one of three stored formats, picked by the version setting. Every change goes
 * through commit, which always writes format 3 under the V2 key. The first save after an upgrade
 * therefore migrates the data for good.
 */
package com.evterel.token.bl;

import android.content.Context;

import com.evterel.lib.core.Hack;
import com.evterel.lib.core.Primitive;
import com.evterel.token.model.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserManagement {

    public static final String JSON_FIELD_PURPOSE = "purpose";
    public static final String JSON_FIELD_USER = "user";
    public static final String JSON_FIELD_TIMEOUT = "timeout";
    public static final String JSON_FIELD_ID = "id";

    /**
     * This list is public, so callers that change it directly must call updateUsers to persist it.
     */
    public List<User> Users;

    private UserManagement() {
    }

    private static long getNewId() {
        // The current epoch millis plus a random 0–999, so two calls in the same millisecond can
        // still differ.
        return Calendar.getInstance().getTimeInMillis() + new Random().nextInt(1000);
    }

    /**
     * Any parse or JSON error is swallowed. Users then holds the entries read before the failure,
     * or none.
     */
    public UserManagement(Context context) {
        Users = new ArrayList<>();
        try {
            // A missing version counts as 1, the legacy layout.
            long version = Hack.Preference.get(context, Tool.SETTING_USERS_VERSION, 1L);
            JSONArray jArr = null;
            if (version <= 1) {
                jArr = new JSONArray(Hack.Preference.get(context, Tool.SETTING_USERS, "[]"));
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jObj = jArr.getJSONObject(i);
                    User user = new User();
                    // Legacy entries have no stored id. Adding the index keeps ids in one load
                    // apart even when the random parts happen to match.
                    user.Id = getNewId() + i;
                    // The legacy format has only a user field, so it serves as both purpose and
                    // name. The timeout comes from one global setting that defaults to 15 minutes.
                    user.Purpose = jObj.getString(JSON_FIELD_USER);
                    user.Name = jObj.getString(JSON_FIELD_USER);
                    user.ExpiryTimeout = Hack.Preference.get(context, Tool.SETTING_TIMEOUT, PhoneToken.EXPIRY_TIMEOUT);
                    Users.add(user);
                }
            } else if (version <= 2) {
                jArr = new JSONArray(Hack.Preference.get(context, Tool.SETTING_USERS_V2, "[]"));
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jObj = jArr.getJSONObject(i);
                    User user = new User();
                    // Version 2 entries store purpose and timeout but no id, so new ids are made
                    // at each load until the next commit saves them.
                    user.Id = getNewId() + i;
                    user.Purpose = jObj.getString(JSON_FIELD_PURPOSE);
                    user.Name = jObj.getString(JSON_FIELD_USER);
                    user.ExpiryTimeout = jObj.getLong(JSON_FIELD_TIMEOUT);
                    Users.add(user);
                }
            } else {
                jArr = new JSONArray(Hack.Preference.get(context, Tool.SETTING_USERS_V2, "[]"));
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jObj = jArr.getJSONObject(i);
                    User user = new User();
                    user.Id = jObj.getLong(JSON_FIELD_ID);
                    user.Purpose = jObj.getString(JSON_FIELD_PURPOSE);
                    user.Name = jObj.getString(JSON_FIELD_USER);
                    user.ExpiryTimeout = jObj.getLong(JSON_FIELD_TIMEOUT);
                    Users.add(user);
                }
            }
        } catch (Exception ex) {
        }
    }

    private void commit(Context context)
    {
        try {
            JSONArray jArr = new JSONArray("[]");
            for (User user : Users) {
                JSONObject jObj = new JSONObject();
                jObj.put(JSON_FIELD_ID, user.Id);
                jObj.put(JSON_FIELD_PURPOSE, user.Purpose);
                jObj.put(JSON_FIELD_USER, user.Name);
                jObj.put(JSON_FIELD_TIMEOUT, user.ExpiryTimeout);
                jArr.put(jObj);
            }
            // After this write, later loads take the version 3 branch and read the stored ids.
            Hack.Preference.put(context, Tool.SETTING_USERS_VERSION, 3L);
            Hack.Preference.put(context, Tool.SETTING_USERS_V2, jArr.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public UserManagement updateUsers(Context context) {
        commit(context);
        return this;
    }

    public UserManagement addUser(Context context, String purpose, String user, long expiry) {
        if (Primitive.Strings.isNullOrWhitespace(purpose)) return this;
        if (Primitive.Strings.isNullOrWhitespace(user)) return this;
        if (expiry <= 0) return this;

        // Names are trimmed and upper-cased with the default locale, so " ab " is stored as "AB".
        user = user.toUpperCase(Locale.getDefault()).trim();

        User u = new User();
        u.Id = getNewId();
        u.Purpose = purpose;
        u.Name = user;
        u.ExpiryTimeout = expiry;
        Users.add(u);

        commit(context);
        
        return this;
    }

    public UserManagement removeUser(Context context, long Id) {
        // Ids come from epoch millis, so a zero or negative id cannot match and is ignored.
        if (Id <= 0) return this;
        
        User user = null;
        for (User u: Users) {
            if (u.Id == Id) {
                user = u;
                break;
            }
        }
        
        // Only the first user with a matching id is removed. Preferences are rewritten only when a
        // match was found.
        if (user != null) {
            Users.remove(user);
            commit(context);
        }

        return this;
    }
}
