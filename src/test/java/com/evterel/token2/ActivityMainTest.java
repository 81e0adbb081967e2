/*
 * Drives ActivityMain under Robolectric through its pages (main, user, token, device) and through
 * its ad consent handling. The helpers seed the users in user.json and, where needed, a consent
 * choice in preferences before setup() runs the lifecycle. Clicks are followed by idling the main
 * looper, so posted work such as page changes and snackbars has run before assertions. Rows are
 * read back from the main list as purpose|name, and saved users are checked in the raw JSON.
 * Consent tests without a seeded choice get the three-item form dialog and check what each item or
 * cancelling does to the banner, the reward and the activity.
 */
package com.evterel.token2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterel.lib.core.Hack;
import com.evterel.token2.bl.PhoneToken;
import com.evterel.token2.bl.Tool;
import com.evterel.token2.bl.WebAsset;
import com.evterel.token2.viewmodel.BaseMainViewModel;
import com.google.ads.consent.ConsentForm;
import com.google.android.material.snackbar.Snackbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The app's jobs, run from the start as the manifest's launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void users(String json) {
        // The activity reads user.json at start, so this must run before start().
        WebAsset.writeJsonFile(app(), "user.json", json);
    }

    private static String savedUsers() {
        return WebAsset.loadJsonFile(app(), "user.json");
    }

    /** Consent already given outside the EEA, so no consent form covers the pages. */
    private static void noConsentForm() {
        // commit() writes synchronously, so the value is stored before the activity starts and
        // reads it.
        app().getSharedPreferences(ConsentForm.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(ConsentForm.KEY_IN_EEA, false).commit();
    }

    private static ActivityMain start() {
        // setup() runs create, start, resume and visible, so views are laid out and their
        // listeners are set.
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    private static List<String> rows(ActivityMain activity) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = activity.vm.CardMainUserList;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(com.evterel.token.R.id.mainUserPurpose)).getText() + "|"
                    + ((TextView) row.findViewById(com.evterel.token.R.id.mainUserName)).getText());
        }
        return rows;
    }

    /** What the ad stand-in put into ad_view_container. */
    private static int banners(ActivityMain activity) {
        return activity.vm.Ad.AdContainerView.getChildCount();
    }

    /**
     * Material keeps a shown snackbar as its current one across tests and holds a queued one only
     * weakly, so a snackbar left on screen could keep the next test's from showing; let it time out.
     */
    @After
    public void letSnackbarsTimeOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    private static void click(ActivityMain activity, int id) {
        // Idling runs whatever the click posted to the main looper before the caller checks the
        // result.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Expiry is typed in seconds; the saved user holds milliseconds, as 60 becomes 60000 below.
     */
    private static void fill(ActivityMain activity, String name, String purpose, String expirySeconds) {
        activity.vm.CardUserIdInput.setText(name);
        activity.vm.CardUserPurposeInput.setText(purpose);
        activity.vm.CardUserExpiryInput.setText(expirySeconds);
        click(activity, com.evterel.token.R.id.CardUserSave);
    }

    /**
     * CY's expiry of 1000 ms is a one-second window, which the token test relies on.
     */
    private static final String THREE_USERS = "[{\"Id\":1,\"Name\":\"ANN\",\"Purpose\":\"beta\",\"ExpiryTimeoutInMilli\":900000},"
            + "{\"Id\":2,\"Name\":\"BOB\",\"Purpose\":\"Alpha\",\"ExpiryTimeoutInMilli\":900000},"
            + "{\"Id\":3,\"Name\":\"CY\",\"Purpose\":\"charlie\",\"ExpiryTimeoutInMilli\":1000}]";

    @Test
    public void startsOnTheMainPageWithUsersSortedByPurpose() {
        noConsentForm();
        users(THREE_USERS);
        ActivityMain activity = start();
        assertEquals(BaseMainViewModel.PAGE_MAIN, activity.vm.Pager.getDisplayedChild());
        // The rows follow purpose order, not file or id order: ANN has id 1 but comes second.
        assertEquals(List.of("Alpha|BOB", "beta|ANN", "charlie|CY"), rows(activity));
    }

    @Test
    public void addsAUserAndRefusesAnIncompleteOne() {
        noConsentForm();
        ActivityMain activity = start();
        click(activity, com.evterel.token.R.id.mainUserAdd);
        assertEquals(BaseMainViewModel.PAGE_USER, activity.vm.Pager.getDisplayedChild());
        // The remove button is hidden because the user page was opened for a new user rather than
        // an existing one.
        assertEquals(View.GONE, activity.vm.CardUserRemove.getVisibility());

        // A zero expiry is refused: the page stays, a snackbar becomes the last child of
        // SnackBarView and the file still holds an empty array.
        fill(activity, "dave", "Mail", "0");
        assertEquals(BaseMainViewModel.PAGE_USER, activity.vm.Pager.getDisplayedChild());
        assertTrue(activity.vm.SnackBarView.getChildAt(activity.vm.SnackBarView.getChildCount() - 1) instanceof Snackbar.SnackbarLayout);
        assertEquals("[]", savedUsers());

        // Spaces are trimmed from name and purpose, and the name is upper-cased while the purpose
        // keeps its case.
        fill(activity, " dave ", " Mail ", "60");
        assertEquals(BaseMainViewModel.PAGE_MAIN, activity.vm.Pager.getDisplayedChild());
        assertEquals(List.of("Mail|DAVE"), rows(activity));
        assertTrue(savedUsers().contains("\"ExpiryTimeoutInMilli\":60000"));
    }

    @Test
    public void longPressEditsTheUserKeepingItsId() {
        noConsentForm();
        users(THREE_USERS);
        ActivityMain activity = start();
        // Row 0 is BOB after sorting; his expiry of 900,000 ms is shown as 900 seconds.
        activity.vm.CardMainUserList.getChildAt(0).performLongClick();
        assertEquals(BaseMainViewModel.PAGE_USER, activity.vm.Pager.getDisplayedChild());
        assertEquals("BOB", activity.vm.CardUserIdInput.getText().toString());
        assertEquals("900", activity.vm.CardUserExpiryInput.getText().toString());

        fill(activity, "", "Alpha", "900");
        assertEquals("refused edit leaves the row", List.of("Alpha|BOB", "beta|ANN", "charlie|CY"), rows(activity));

        fill(activity, "bob", "zulu", "30");
        assertEquals(List.of("beta|ANN", "charlie|CY", "zulu|BOB"), rows(activity));
        // The contains check depends on the serializer writing the fields in the order Name, Id,
        // Purpose, ExpiryTimeoutInMilli.
        assertTrue(savedUsers().contains("{\"Name\":\"BOB\",\"Id\":2,\"Purpose\":\"zulu\",\"ExpiryTimeoutInMilli\":30000}"));
    }

    @Test
    public void removesTheUserBeingEdited() {
        noConsentForm();
        users(THREE_USERS);
        ActivityMain activity = start();
        // Row 1 is ANN, and the remove button shows because an existing user is being edited.
        activity.vm.CardMainUserList.getChildAt(1).performLongClick();
        assertEquals(View.VISIBLE, activity.vm.CardUserRemove.getVisibility());
        click(activity, com.evterel.token.R.id.CardUserRemove);
        assertEquals(BaseMainViewModel.PAGE_MAIN, activity.vm.Pager.getDisplayedChild());
        assertEquals(List.of("Alpha|BOB", "charlie|CY"), rows(activity));
        assertFalse(savedUsers().contains("ANN"));
    }

    @Test
    public void tapShowsTheTokenAndCountsDown() throws Exception {
        noConsentForm();
        users(THREE_USERS);
        ActivityMain activity = start();
        activity.vm.CardMainUserList.getChildAt(2).performClick();
        assertEquals(BaseMainViewModel.PAGE_TOKEN, activity.vm.Pager.getDisplayedChild());
        assertEquals("CY", activity.vm.CardTokenUserName.getText().toString());
        assertEquals("charlie", activity.vm.CardTokenUserPurpose.getText().toString());
        String first = activity.vm.CardTokenKey.getText().toString();
        assertTrue(first.matches("\\d{6}"));
        // In a one-second window, zero whole seconds have passed, so the counter reads 0.
        assertEquals("0", activity.vm.CardTokenCounter.getText().toString());

        // a one-second window: the timer shows the next window's token
        Thread.sleep(2200);
        // The sleep lets real time pass at least one window edge, and idling runs any update the
        // timer posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(first, activity.vm.CardTokenKey.getText().toString());

        // The timer is kept before going back, because back clears vm.TokenTimer.
        Timer timer = activity.vm.TokenTimer;
        activity.onBackPressed();
        assertEquals(BaseMainViewModel.PAGE_MAIN, activity.vm.Pager.getDisplayedChild());
        try {
            // Timer.schedule throws IllegalStateException on a cancelled timer, so reaching the
            // AssertionError means back did not cancel it.
            timer.schedule(new java.util.TimerTask() {
                public void run() {
                }
            }, 1);
            throw new AssertionError("the token timer still runs");
        } catch (IllegalStateException cancelled) {
            assertNull(activity.vm.TokenTimer);
        }
    }

    @Test
    public void deviceButtonShowsTheDeviceId() {
        noConsentForm();
        ActivityMain activity = start();
        click(activity, com.evterel.token.R.id.mainDevice);
        assertEquals(BaseMainViewModel.PAGE_DEVICE, activity.vm.Pager.getDisplayedChild());
        // The page shows the same id that PhoneToken computes for this activity.
        assertEquals(PhoneToken.GetDeviceId(activity), activity.vm.CardDeviceId.getText().toString());
        assertTrue(activity.vm.CardDeviceId.getText().toString().matches("[0-9A-F]{32}"));
    }

    @Test
    public void backReturnsToMainThenLeaves() {
        noConsentForm();
        ActivityMain activity = start();
        click(activity, com.evterel.token.R.id.mainDevice);
        // Back from another page returns to main without finishing; back on main finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(BaseMainViewModel.PAGE_MAIN, activity.vm.Pager.getDisplayedChild());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usersOfThePreviousVersionShowAtStart() {
        noConsentForm();
        // Users stored under format version 3 are moved to user.json at start, keeping id 7, and
        // the stored version becomes 5.
        Hack.Preference.put(app(), "userManagementVersion", 3L);
        Hack.Preference.put(app(), "userManagementV2", "[{\"id\":7,\"purpose\":\"Old\",\"user\":\"EVE\",\"timeout\":60000}]");
        ActivityMain activity = start();
        assertEquals(List.of("Old|EVE"), rows(activity));
        assertTrue(savedUsers().contains("\"Id\":7"));
        assertEquals(5L, Hack.Preference.get(app(), "userManagementVersion", 0L));
    }

    @Test
    public void outsideTheEeaTheBannerAndRewardLoad() {
        noConsentForm();
        ActivityMain activity = start();
        // With the choice settled outside the EEA, no form shows, and one banner plus the reward
        // load.
        assertEquals(1, banners(activity));
        assertTrue(activity.vm.Ad.RewardLoaded);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void inTheEeaASavedAdFreeChoiceLoadsNothing() {
        // Only the ad-free flag is set, not KEY_IN_EEA, and this saved choice is enough to skip
        // the form and load no ads.
        app().getSharedPreferences(ConsentForm.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(ConsentForm.KEY_AD_FREE, true).commit();
        ActivityMain activity = start();
        assertEquals(0, banners(activity));
        assertFalse(activity.vm.Ad.RewardLoaded);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static AlertDialog consentForm(ActivityMain activity) {
        // While the form shows, no banner has been added yet.
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals(3, form.getListView().getAdapter().getCount());
        assertEquals(0, banners(activity));
        return form;
    }

    @Test
    public void inTheEeaAConsentChoiceLoadsTheBannerAndReward() {
        // No consent preferences are set, so the form shows; item 1 loads the banner and the
        // reward and keeps the activity open.
        ActivityMain activity = start();
        shadowOf(consentForm(activity)).clickOnItem(1);
        assertEquals(1, banners(activity));
        assertTrue(activity.vm.Ad.RewardLoaded);
        assertFalse(activity.isFinishing());

        // A second start within the same test finds the stored choice and loads the banner.
        ActivityMain again = start();
        assertEquals("the choice is kept", 1, banners(again));
    }

    @Test
    public void theAdFreeChoiceOpensThePaidAppAndFinishes() {
        ActivityMain activity = start();
        // Item 2 opens the paid app's store link with ACTION_VIEW and finishes this activity.
        shadowOf(consentForm(activity)).clickOnItem(2);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Tool.URL_APP_STORE_PAID, opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingTheConsentFormWithoutAChoiceBacksOut() {
        ActivityMain activity = start();
        consentForm(activity).cancel();
        // Idling runs the cancel listener, which finishes the activity before any banner loads.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, banners(activity));
    }
}
