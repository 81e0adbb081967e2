/*
 * Tests UserManagement, which keeps a list of User records in preferences and records its storage
 * format as a version number. One test adds, removes and updates users through one instance, then
 * reads them back through a fresh one. The other sets older formats directly in preferences: a
 * list of names with one shared timeout, and a JSON list with purpose, user and timeout fields.
 */
package com.evterel.token.bl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evterel.lib.core.Hack;
import com.evterel.token.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserManagementTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Joins purpose, name and timeout into one string per user, so a whole list can be compared in
     * one assertion.
     */
    private static List<String> rows(UserManagement users) {
        List<String> rows = new ArrayList<>();
        for (User u : users.Users) rows.add(u.Purpose + "|" + u.Name + "|" + u.ExpiryTimeout);
        return rows;
    }

    @Test
    public void addsRemovesUpdatesAndReadsVersionThreeBack() {
        // addUser returns the same instance for chaining; the entries with a blank purpose, a
        // blank name or a zero timeout are dropped, and names are trimmed and upper-cased.
        UserManagement users = new UserManagement(context)
                .addUser(context, "mail", " ann ", 60_000)
                .addUser(context, "vpn", "bob", 120_000)
                .addUser(context, "", "cy", 1000)
                .addUser(context, "web", "", 1000)
                .addUser(context, "web", "dan", 0);
        assertEquals(List.of("mail|ANN|60000", "vpn|BOB|120000"), rows(users));
        // Saving stores format version 3.
        assertEquals(3L, Hack.Preference.get(context, Tool.SETTING_USERS_VERSION, 0L));

        long annId = users.Users.get(0).Id;
        // Neither 0 nor annId + 1,000,000 matches a user, so both removals leave the list
        // unchanged, as a fresh read confirms.
        users.removeUser(context, 0).removeUser(context, annId + 1_000_000);
        assertEquals(2, new UserManagement(context).Users.size());
        users.removeUser(context, annId);
        // The change is made in memory only, and updateUsers is what writes it to preferences.
        users.Users.get(0).Purpose = "proxy";
        users.updateUsers(context);

        UserManagement read = new UserManagement(context);
        assertEquals(List.of("proxy|BOB|120000"), rows(read));
        assertEquals(users.Users.get(0).Id, read.Users.get(0).Id);
    }

    @Test
    public void readsVersionsOneAndTwo() {
        // With no version stored, the names list is read as version 1: each user gets its name as
        // purpose and the shared timeout from SETTING_TIMEOUT.
        Hack.Preference.put(context, Tool.SETTING_TIMEOUT, 30_000L);
        Hack.Preference.put(context, Tool.SETTING_USERS, "[{\"user\":\"ANN\"},{\"user\":\"BOB\"}]");
        UserManagement one = new UserManagement(context);
        assertEquals(List.of("ANN|ANN|30000", "BOB|BOB|30000"), rows(one));

        Hack.Preference.put(context, Tool.SETTING_USERS_VERSION, 2L);
        Hack.Preference.put(context, Tool.SETTING_USERS_V2, "[{\"purpose\":\"mail\",\"user\":\"CY\",\"timeout\":1000},{\"purpose\":\"x\"}]");
        // The second entry has no user and no timeout, so reading keeps the entries before it and
        // drops the rest.
        assertEquals("stops at the broken item", List.of("mail|CY|1000"), rows(new UserManagement(context)));
    }
}
