/*
 * Exercises the app helper classes under Robolectric on a real AppCompatActivity: bundle lookups,
 * startCompat in both Tool classes, alert, view and progress dialogs, toasts, date and time
 * pickers, and blink animations. Each test builds its own activity through activity() and reads
 * results back through Robolectric shadows: the queue of started intents, the latest dialog and
 * the latest toast. When a click posts work to the main looper, the test idles the looper before
 * asserting, so the listeners have already run.
 */
package com.evterel.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelpersTest {
    private static Activity activity(Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so dialogs can be
        // shown on it and getIntent returns the given intent.
        return Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
    }

    @Test
    public void bundlesPreferSavedStateOverIntentExtras() {
        Activity activity = activity(new Intent().putExtra("on", true).putExtra("n", 5).putExtra("l", 6L).putExtra("s", "extra"));
        Bundle saved = new Bundle();
        saved.putBoolean("on", false);
        saved.putInt("n", 7);
        // A saved Bundle that holds the key wins over the intent extra: saved false beats the
        // extra true.
        assertFalse(ActivityBundle.getBoolean(activity, saved, "on", true));
        // With no saved state the intent extra is read, and a key missing from the extras yields
        // the default.
        assertTrue(ActivityBundle.getBoolean(activity, null, "on", false));
        assertTrue(ActivityBundle.getBoolean(activity, null, "off", true));
        assertEquals(5, ActivityBundle.getInt(activity, saved, "n", 0));
        assertEquals(7, ActivityBundle.getInt(activity, saved, "n", 5));
        assertEquals(6L, ActivityBundle.getLong(activity, null, "l", 0L));
        assertEquals(1L, ActivityBundle.getLong(activity, null, "none", 1L));
        assertEquals("extra", ActivityBundle.getString(activity, null, "s", null));
        assertEquals("dflt", ActivityBundle.getString(activity, null, "none", "dflt"));

        Fragment fragment = new Fragment();
        Bundle args = new Bundle();
        args.putString("s", "arg");
        args.putInt("n", 3);
        args.putLong("l", 4L);
        fragment.setArguments(args);
        // FragmentArgument reads the fragment's arguments Bundle; a fragment with no arguments, or
        // a null fragment, gives the default.
        assertEquals("arg", ActivityBundle.FragmentArgument.getString(fragment, "s", null));
        assertEquals(3, ActivityBundle.FragmentArgument.getInt(fragment, "n", 0));
        assertEquals(4L, ActivityBundle.FragmentArgument.getLong(fragment, "l", 0L));
        assertEquals(9, ActivityBundle.FragmentArgument.getInt(new Fragment(), "n", 9));
        assertEquals("d", ActivityBundle.FragmentArgument.getString(null, "s", "d"));
    }

    @Test
    public void startCompatStartsForAResultOnlyWithARequestCode() {
        Activity activity = activity(new Intent());
        Intent target = new Intent("com.evterel.SHOW");
        // Both Tool classes get the same target; with a request code, each start is recorded as a
        // start for a result with that code.
        com.evterel.token.bl.Tool.startCompat(activity, target, 4);
        assertEquals(4, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        com.evterel.token2.bl.Tool.startCompat(activity, target, 5);
        assertEquals(5, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Without a code the start is still recorded, and the shadow reports request code -1, the
        // code Activity.startActivity passes when no result is wanted; the shadow's queue is read
        // in call order.
        com.evterel.token.bl.Tool.startCompat(activity, target);
        com.evterel.token2.bl.Tool.startCompat(activity, target);
        assertEquals(-1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(-1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void messageDialogsHandTheirButtonsBack() {
        Activity activity = activity(new Intent());
        List<Integer> clicked = new ArrayList<>();
        // The two-button overload takes one listener per button, and each listener records the
        // button code it receives.
        Dialog.show(activity, android.R.string.dialog_alert_title, "Delete it?", android.R.string.ok,
                (d, which) -> clicked.add(which), android.R.string.cancel, (d, which) -> clicked.add(which));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete it?", shadowOf(dialog).getMessage().toString());
        // The negative click comes first and the positive second, so the order of the list shows
        // which listener fired for each button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Dialog.show(activity, android.R.string.dialog_alert_title, android.R.string.copy, android.R.string.ok, (d, which) -> clicked.add(which));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the clicks posted before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicked);

        // The trailing false makes the dialog non-cancelable, which the shadow reports through
        // isCancelable.
        Dialog.show(activity, android.R.string.dialog_alert_title, "Stay", android.R.string.ok, null, false);
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
    }

    @Test
    public void viewDialogsWebViewsToastsAndProgress() {
        Activity activity = activity(new Intent());
        TextView view = new TextView(activity);
        // The view overload returns an AlertDialog that is already showing and holds the given
        // view.
        AlertDialog dialog = Dialog.show(activity, view, true);
        assertTrue(dialog.isShowing());
        assertEquals(view, shadowOf(dialog).getView());
        dialog.dismiss();
        assertFalse(dialog.isShowing());

        assertTrue(Dialog.Web.newWebView(activity, "<p>hi</p>") instanceof WebView);

        // Empty text yields no listener at all, while non-empty text gives a listener that shows
        // that text as a toast when clicked.
        assertNull(Dialog.Toast.onClick(activity, "", 0));
        Dialog.Toast.onClick(activity, "tapped", 0).onClick(view);
        assertEquals("tapped", ShadowToast.getTextOfLatestToast());
        // The long-click listener resolves the string resource for its toast and returns true,
        // which consumes the press.
        assertTrue(Dialog.Toast.onLongClick(activity, android.R.string.copy, 0).onLongClick(view));
        assertEquals(activity.getString(android.R.string.copy), ShadowToast.getTextOfLatestToast());

        // The waiting form cannot be cancelled; the titled form with a message can.
        ProgressDialog waiting = Dialog.Progress.showWaiting(activity, android.R.string.copy);
        assertTrue(waiting.isShowing());
        assertFalse(shadowOf(waiting).isCancelable());
        ProgressDialog progress = Dialog.Progress.show(activity, "Title", "Working");
        assertTrue(progress.isShowing());
        assertTrue(shadowOf(progress).isCancelable());
    }

    @Test
    public void pickersHandBackThePickedDateAndTime() {
        Activity activity = activity(new Intent());
        Calendar date = Calendar.getInstance();
        date.set(2024, Calendar.MARCH, 9);
        // A null listener is allowed here, because the test only checks that the picker opens on
        // the year, month and day it was given.
        Dialog.DateTimePicker.pickDate(activity, date, null);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2024, picker.getDatePicker().getYear());
        assertEquals(Calendar.MARCH, picker.getDatePicker().getMonth());
        assertEquals(9, picker.getDatePicker().getDayOfMonth());

        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 17);
        time.set(Calendar.MINUTE, 45);
        List<Calendar> picked = new ArrayList<>();
        // The time picker hands a Calendar to the callback when the positive button is pressed,
        // which reaches the list after the looper idles.
        Dialog.DateTimePicker.pickTime(activity, time, picked::add);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(17, picked.get(0).get(Calendar.HOUR_OF_DAY));
        assertEquals(45, picked.get(0).get(Calendar.MINUTE));
        // The day of year is compared with today's, the same day the input calendar was built on;
        // only hour and minute are set from the picker.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), picked.get(0).get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void blinkSetsTheImageAndAFadeOnlyForAPositiveCount() {
        Activity activity = activity(new Intent());
        ImageView none = new ImageView(activity);
        // A count of 0 leaves the view untouched, with no image and no animation.
        Animation.blink(none, android.R.drawable.star_on, 0);
        assertNull(none.getDrawable());
        assertNull(none.getAnimation());

        ImageView twice = new ImageView(activity);
        Animation.blink(twice, android.R.drawable.star_on, 2);
        assertNotNull(twice.getDrawable());
        // Two blinks give a repeat count of 1, and computeDurationHint multiplies offset plus
        // duration by repeats plus one, so 2500 ms means each cycle lasts 1250 ms.
        assertEquals(1, twice.getAnimation().getRepeatCount());
        assertEquals(2500, twice.getAnimation().computeDurationHint());

        ImageView forever = new ImageView(activity);
        // Only the presence of an animation is checked for the endless form; its repeat count is
        // not checked.
        Animation.blinkForever(forever, android.R.drawable.star_on);
        assertNotNull(forever.getAnimation());
    }
}
