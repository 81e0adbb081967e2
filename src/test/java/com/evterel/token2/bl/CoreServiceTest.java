/*
 * Robolectric tests that drive CoreService through the test application's context. They check
 * which users writeUser refuses, the order and form of what getUsers returns, and how stored data
 * under older version numbers is migrated up to version 5 and read back. They also check the token
 * refresh countdown. Each migration case seeds preferences through Hack.Preference before building
 * a CoreService, because the tests look for the migration's effects right after the constructor
 * runs.
 */
package com.evterel.token2.bl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evterel.lib.core.Hack;
import com.evterel.token2.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The rules under the app's jobs: writeUser's refusals, the order of getUsers, migration and the
 * refresh seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {
    /**
     * Every CoreService and every preference call in a test goes through this one application, so
     * they share its preferences and files directory.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static UserModel user(String name, String purpose, Long expiry) {
        UserModel u = new UserModel();
        u.Name = name;
        u.Purpose = purpose;
        u.ExpiryTimeoutInMilli = expiry;
        return u;
    }

    /**
     * Flattens getUsers into purpose|name|expiry strings in iteration order, so comparing two
     * lists checks both the content and the order.
     */
    private static List<String> listed(CoreService core) {
        List<String> rows = new ArrayList<>();
        for (UserModel u : core.User.getUsers().values()) rows.add(u.Purpose + "|" + u.Name + "|" + u.ExpiryTimeoutInMilli);
        return rows;
    }

    @Test
    public void writeUserRefusesBlanksAndNoExpiry() {
        CoreService core = new CoreService(app());
        // The refused cases are an empty name, a null purpose, a zero expiry and a null expiry.
        assertFalse(core.User.writeUser(user("", "p", 1000L)));
        assertFalse(core.User.writeUser(user("n", null, 1000L)));
        assertFalse(core.User.writeUser(user("n", "p", 0L)));
        assertFalse(core.User.writeUser(user("n", "p", null)));
        // None of the refused writes may leave a user behind.
        assertTrue(core.User.getUsers().isEmpty());
    }

    @Test
    public void usersAreSortedByPurposeIgnoringCaseAndSurviveARestart() {
        CoreService core = new CoreService(app());
        assertTrue(core.User.writeUser(user("zed", "b ", 1000L)));
        assertTrue(core.User.writeUser(user(" amy", "C", 2000L)));
        assertTrue(core.User.writeUser(user("bo", "a", 3000L)));
        // The expected rows show purposes trimmed, names trimmed and upper-cased, and the order a,
        // b, C; a case-sensitive sort would put C before both.
        List<String> expected = List.of("a|BO|3000", "b|ZED|1000", "C|AMY|2000");
        assertEquals(expected, listed(core));
        // A fresh CoreService must rebuild the same list from what the first one stored.
        assertEquals(expected, listed(new CoreService(app())));
    }

    /**
     * Seeds an old version number and its data under the given key, then builds a CoreService and
     * expects the version to read 5. A second CoreService must list the same rows, so starting
     * again over migrated data changes nothing.
     */
    private static List<String> migrated(long version, String key, String json) {
        Hack.Preference.put(app(), "userManagementVersion", version);
        Hack.Preference.put(app(), key, json);
        List<String> rows = listed(new CoreService(app()));
        assertEquals(5L, Hack.Preference.get(app(), "userManagementVersion", 0L));
        assertEquals(rows, listed(new CoreService(app())));
        return rows;
    }

    @Test
    public void migratesVersionOneWithTheSharedTimeout() {
        // Version 1 entries carry only a user name, so the shared expiryTimeout of 60000 becomes
        // each user's expiry and the name doubles as the purpose; ANN sorts ahead of BOB although
        // BOB is stored first.
        Hack.Preference.put(app(), "expiryTimeout", 60_000L);
        assertEquals(List.of("ANN|ANN|60000", "BOB|BOB|60000"),
                migrated(1, "userManagement", "[{\"user\":\"BOB\"},{\"user\":\"ANN\"}]"));
    }

    @Test
    public void migratesVersionTwo() {
        // Version 2 fields map directly: purpose to Purpose, user to Name and timeout to
        // ExpiryTimeoutInMilli.
        assertEquals(List.of("mail|ANN|1000"),
                migrated(2, "userManagementV2", "[{\"purpose\":\"mail\",\"user\":\"ANN\",\"timeout\":1000}]"));
    }

    @Test
    public void migratesVersionThreeKeepingIds() {
        migrated(3, "userManagementV2", "[{\"id\":42,\"purpose\":\"vpn\",\"user\":\"EVE\",\"timeout\":2000}]");
        // Users is keyed by id, so the id 42 from the version 3 data must still be the key after
        // migration.
        assertTrue(new CoreService(app()).User.Users.containsKey(42L));
    }

    @Test
    public void versionFiveIsNotMigratedAgainAndBrokenDataOrAFailedWriteIsRetried() {
        Hack.Preference.put(app(), "userManagementVersion", 5L);
        Hack.Preference.put(app(), "userManagementV2", "[{\"id\":1,\"purpose\":\"p\",\"user\":\"U\",\"timeout\":1}]");
        // At version 5 the old key is not read again, so even well-formed old data yields no
        // users.
        assertTrue(new CoreService(app()).User.getUsers().isEmpty());

        Hack.Preference.put(app(), "userManagementVersion", 3L);
        // This entry lacks user and timeout, so migration does not finish and the version stays at
        // 3, leaving it to be retried on the next start.
        Hack.Preference.put(app(), "userManagementV2", "[{\"purpose\":\"p\"}]");
        new CoreService(app());
        assertEquals(3L, Hack.Preference.get(app(), "userManagementVersion", 0L));

        // A directory named user.json takes that path in the files directory so that no file can
        // be written there. With valid data the version still stays at 3, and writeUser reports
        // false.
        assertTrue(new File(app().getFilesDir(), "user.json").mkdirs());
        Hack.Preference.put(app(), "userManagementV2", "[{\"id\":1,\"purpose\":\"p\",\"user\":\"U\",\"timeout\":1}]");
        CoreService unwritable = new CoreService(app());
        assertEquals(3L, Hack.Preference.get(app(), "userManagementVersion", 0L));
        assertFalse(unwritable.User.writeUser(user("n", "p", 1000L)));
    }

    @Test
    public void refreshSecondsCountDownToTheEndOfTheWindow() {
        CoreService core = new CoreService(app());
        UserModel user = user("U", "p", 86_400_000L);
        // elapsed counts the seconds already used in a one-day window. The countdown must be
        // 86,400 minus elapsed minus 1, with one second less also accepted in case the clock ticks
        // between the two reads; for example, elapsed 100 allows 86,299 or 86,298.
        long elapsed = PhoneToken.GetRefreshTimeInSeconds(86_400_000L);
        long left = core.getTokenRefreshTimeInSeconds(user);
        assertTrue(left == 86_400 - elapsed - 1 || left == 86_400 - elapsed - 2);
        // A one-second window leaves nothing to count down.
        assertEquals(0, core.getTokenRefreshTimeInSeconds(user("U", "p", 1000L)));
        // The user's token must equal GenerateToken fed with the user's name, the device id and
        // the user's expiry.
        assertEquals(core.getUserToken(user), PhoneToken.GenerateToken("U", core.getDeviceId(), 86_400_000L));
    }
}
