/*
 * Static helpers for Android UI feedback: AlertDialog overloads taking title and message as
 * resource ids or strings, one to three buttons, custom views and a cancelable flag, plus a
 * WebView for HTML text, soft-keyboard hiding, click listeners that show toasts, progress dialogs,
 * and date and time pickers. Most helpers wrap their work in a catch-all and then do nothing or
 * return null, so callers of the returning methods must check for null. pickTime shows a 24-hour
 * TimePicker through the private view-plus-button show overload and, on OK, turns the picked hour
 * and minute into a Calendar for the current day.
 */
package com.evterel.lib.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.evterel.lib.core.DateTime;

import java.util.Calendar;

public final class Dialog {
    private Dialog() {}

    public static final class Web {
        private Web() {}

        /**
         * Sets a dark gray background, then loads webData with no base URL, no MIME type (WebView
         * then treats it as text/html), UTF-8 encoding and no history URL; returns null if the
         * WebView cannot be created.
         */
        public static View newWebView(Activity activity, String webData) {
            try {
                WebView webView = new WebView(activity);
                webView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.darker_gray));
                webView.loadDataWithBaseURL(null, webData, null, "UTF-8", null);
                return webView;
            } catch (Exception ignore) {}
            return null;
        }

        @SuppressWarnings("unused")
        public static View newWebView(Activity activity, int stringResource) {
            try {
                // A bad resource id throws inside the try, so the result is null rather than an
                // exception.
                return newWebView(activity, activity.getResources().getString(stringResource));
            } catch (Exception ignore) {}
            return null;
        }
    }

    @SuppressWarnings("unused")
    public static void forceDismissSoftKeyboard(Activity activity, View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Uses v's window token, or the decor view's token when v is null, and passes no hide
            // flags. Nothing here catches exceptions, so activity must be non-null.
            inputMethodManager.hideSoftInputFromWindow((v == null) ? activity.getWindow().getDecorView().getWindowToken() : v.getWindowToken(), 0);
        }
    }

    public static void dismissSoftKeyboard(Activity activity, View v) {
        try {
            // Acts only below KITKAT; on KITKAT and later the call returns without touching the
            // keyboard.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                if (activity == null) {
                    return;
                }
                forceDismissSoftKeyboard(activity, v);
            }
        } catch (Exception ignore) {}
    }

    @SuppressWarnings("unused")
    public static void dismissSoftKeyboard(Activity activity) {
        dismissSoftKeyboard(activity, null);
    }

    @SuppressWarnings("unused")
    public static AlertDialog build(Context context, View view) {
        try {
            // Creates the dialog without showing it, so the caller decides when to call show();
            // returns null if building fails.
            return (
                    new AlertDialog.Builder(context)
                            .setView(view)
            ).create();
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Each show overload builds and displays the dialog in one step; any exception while doing so
     * is swallowed and no dialog appears. Here title and message are both string resource ids.
     */
    public static void show(Context context, int title, int message, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener) {
        try {
            (
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(positiveButton,
                                    positiveButtonClickListener)
            ).show();
        } catch (Exception ignore) {
        }
    }

    /**
     * The message is literal text rather than a resource id.
     */
    public static void show(Context context, int title, String message, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener) {
        try {
            (
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(positiveButton,
                                    positiveButtonClickListener)
            ).show();
        } catch (Exception ignore) {
        }
    }

    @SuppressWarnings("unused")
    public static void show(Context context, int title, int message, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener, int negativeButton, DialogInterface.OnClickListener negativeButtonClickListener) {
        try {
            (
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(positiveButton,
                                    positiveButtonClickListener)
                            .setNegativeButton(negativeButton, negativeButtonClickListener)
            ).show();
        } catch (Exception ignore) {
        }
    }

    /**
     * The negative listener may be null; AlertDialog still dismisses the dialog when either button
     * is pressed.
     */
    public static void show(Context context, int title, String message, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener, int negativeButton, DialogInterface.OnClickListener negativeButtonClickListener) {
        try {
            (
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(positiveButton,
                                    positiveButtonClickListener)
                            .setNegativeButton(negativeButton, negativeButtonClickListener)
            ).show();
        } catch (Exception ignore) {
        }
    }

    /**
     * With cancelable false, the back key and a touch outside no longer dismiss the dialog, so
     * only a button or code can close it.
     */
    public static void show(Context context, int title, String message, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener, boolean cancelable) {
        try {
            (
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(positiveButton,
                                    positiveButtonClickListener)
                            .setCancelable(cancelable)
            ).show();
        } catch (Exception ignore) {
        }
    }

    @SuppressWarnings("unused")
    public static void show(Context context, int title, int message, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener, boolean cancelable) {
        try {
            (
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(positiveButton,
                                    positiveButtonClickListener)
                            .setCancelable(cancelable)
            ).show();
        } catch (Exception ignore) {
        }
    }

    @SuppressWarnings("unused")
    public static void show(Context context, int title, int message, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener, int negativeButton, DialogInterface.OnClickListener negativeButtonClickListener, boolean cancelable) {
        try {
            (
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(positiveButton,
                                    positiveButtonClickListener)
                            .setNegativeButton(negativeButton, negativeButtonClickListener)
                            .setCancelable(cancelable)
            ).show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Adds a neutral button to the positive and negative ones; the platform decides where each one
     * appears.
     */
    @SuppressWarnings("unused")
    public static void show(Context context, int title, int message, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener, int negativeButton, DialogInterface.OnClickListener negativeButtonClickListener, int neutralButton, DialogInterface.OnClickListener neutralButtonClickListener, boolean cancelable) {
        try {
            (
                    new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(message)
                            .setPositiveButton(positiveButton,
                                    positiveButtonClickListener)
                            .setNegativeButton(negativeButton, negativeButtonClickListener)
                            .setNeutralButton(neutralButton, neutralButtonClickListener)
                            .setCancelable(cancelable)
            ).show();
        } catch (Exception ignore) {
        }
    }


    /**
     * Shows a custom view with no title or buttons; the builder's default cancelable setting lets
     * the back key or an outside touch close it.
     */
    @SuppressWarnings("unused")
    public static void show(Context context, View view) {
        try {
            (
                    new AlertDialog.Builder(context)
                            .setView(view)
            ).show();
        } catch (Exception ignore) {
        }
    }

    /**
     * Unlike the other show overloads, this returns the shown AlertDialog so the caller can
     * dismiss it later; returns null if building or showing fails.
     */
    public static AlertDialog show(Context context, View view, boolean cancelable) {
        try {
            return(
                    new AlertDialog.Builder(context)
                            .setView(view)
                            .setCancelable(cancelable)
            ).show();
        } catch (Exception ignore) {
        }
        return null;
    }

    public static void show(Context context, View view, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener) {
        try {
            (new AlertDialog.Builder(context).setView(view).setPositiveButton(positiveButton, positiveButtonClickListener)).show();
        } catch (Exception ignore) {
        }
    }

    public static void show(Context context, int view, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener) {
        try {
            // Inflates the layout resource with no parent, then shows it through the View
            // overload; that overload catches its own errors, so this catch covers inflation.
            show(context, View.inflate(context, view, null), positiveButton, positiveButtonClickListener);
        } catch (Exception ignore) {
        }
    }

    public static void show(Context context, int title, View view, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener, int negativeButton, DialogInterface.OnClickListener negativeButtonClickListener, boolean cancelable) {
        try {
            // Title and custom view with no message, so the view forms the dialog's body.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setView(view);
            dialog
                    .setTitle(title)
                    .setPositiveButton(positiveButton, positiveButtonClickListener)
                    .setNegativeButton(negativeButton, negativeButtonClickListener)
                    .setCancelable(cancelable)
                    .show()
            ;
        } catch (Exception ignore) {}
    }

    /**
     * Like the two-button view overload but with only a positive button.
     */
    public static void show(Context context, int title, View view, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener, boolean cancelable) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setView(view);
            dialog
                    .setTitle(title)
                    .setPositiveButton(positiveButton, positiveButtonClickListener)
                    .setCancelable(cancelable)
                    .show()
            ;
        } catch (Exception ignore) {}
    }

    /**
     * pickTime uses this to show its TimePicker with a single OK button.
     */
    private static void show(Context context, View view, int positiveButton, DialogInterface.OnClickListener positiveButtonClickListener, boolean cancelable) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setView(view);
            dialog
                    .setPositiveButton(positiveButton, positiveButtonClickListener)
                    .setCancelable(cancelable)
                    .show()
            ;
        } catch (Exception ignore) {}
    }

    /**
     * Listeners built here capture the activity and message and call Toast.makeText only when the
     * event fires.
     */
    public static final class Toast {
        private Toast() {}

        public static View.OnClickListener onClick(final Activity activity, final String message, final int length) {
            try {
                // A null or empty message returns null instead of a listener.
                if (message != null && message.length() != 0) {
                    return new View.OnClickListener() {
                        public void onClick(View view) {
                            try {
                                // length goes straight to Toast.makeText, normally
                                // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
                                android.widget.Toast.makeText(activity, message, length).show();
                            } catch (Exception ignore) {
                            }
                        }
                    };
                }
            } catch (Exception ignore) {
            }
            return null;
        }

        public static View.OnClickListener onClick(Activity activity, int message, int length) {
            // getString runs outside any try, so an unknown resource id throws to the caller.
            return onClick(activity, activity.getResources().getString(message), length);
        }

        public static View.OnLongClickListener onLongClick(final Activity activity, final String message, final int length) {
            try {
                // Unlike onClick, there is no empty-message check here.
                return new View.OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        try {
                            android.widget.Toast.makeText(activity, message, length).show();
                        } catch (Exception ignore) {
                        }
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                };
            } catch (Exception ignore) {
            }
            return null;
        }

        public static View.OnLongClickListener onLongClick(Activity activity, int message, int length) {
            return onLongClick(activity, activity.getResources().getString(message), length);
        }
    }

    /**
     * ProgressDialog-based helpers; each returns the shown dialog so the caller can dismiss it.
     */
    @SuppressWarnings("unused")
    public static final class Progress {
        private Progress() {}

        public static ProgressDialog show(Context context, String title, String message) {
            try {
                // The dialog is indeterminate and cancelable.
                return ProgressDialog.show(context, title, message, true, true);
            } catch (Exception ignore) {
            }
            return null;
        }

        public static ProgressDialog show(Context context, int title, int message) {
            // Both resources are resolved before the String overload's try, so an unknown id
            // throws here.
            return show(context, context.getString(title), context.getString(message));
        }

        /**
         * The dialog is not cancelable, so the caller must keep the returned dialog and dismiss
         * it; returns null if it could not be shown.
         */
        public static ProgressDialog showWaiting(Context context, int resId) {
            ProgressDialog pb;
            try {
                pb = new ProgressDialog(context);
                pb.setMessage(context.getString(resId));
                pb.setCancelable(false);
                pb.setIndeterminate(true);
                pb.show();
                return pb;
            } catch (Exception ignored) {}
            return null;
        }
    }

    /**
     * Thin wrappers that show the platform date picker, or a TimePicker inside an AlertDialog.
     */
    public static final class DateTimePicker {
        private DateTimePicker() {}

        public static void pickDate(Context context, Calendar date, DatePickerDialog.OnDateSetListener dateSetListener) {
            try {
                // A null date falls back to DateTime.getTodayDate(); if that is null too, no
                // picker is shown.
                if (date == null) {
                    date = DateTime.getTodayDate();
                }
                if (date == null) {
                    return;
                }
                // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so no
                // adjustment is needed; for example, March is passed as 2.
                new DatePickerDialog(context, dateSetListener, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE)).show();
            } catch (Exception ignore) {
            }
        }

        /**
         * time must be non-null: unlike pickDate there is no fallback, and a null time throws
         * inside the try, so nothing is shown.
         */
        public static void pickTime(Context context, Calendar time, final OnTimePickerListener onPick) {
            try {
                final TimePicker timePicker = new TimePicker(context);
                timePicker.setIs24HourView(true);
                // setHour and setMinute exist from API level M; older levels use the deprecated
                // setCurrentHour and setCurrentMinute, and the reading side mirrors this.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    timePicker.setHour(time.get(Calendar.HOUR_OF_DAY));
                    timePicker.setMinute(time.get(Calendar.MINUTE));
                } else {
                    timePicker.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
                    timePicker.setCurrentMinute(time.get(Calendar.MINUTE));
                }

                // The dialog is cancelable, so dismissing it with the back key closes it without
                // calling onPick.
                Dialog.show(context, timePicker, android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            int hour, minute;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                hour = timePicker.getHour();
                                minute = timePicker.getMinute();
                            } else {
                                hour = timePicker.getCurrentHour();
                                minute = timePicker.getCurrentMinute();
                            }
                            Calendar time = Calendar.getInstance();
                            if (time == null) {
                                return;
                            }
                            // The result keeps today's date and the current seconds and
                            // milliseconds, replacing only hour and minute: picking 14:30 at
                            // 09:12:45.300 yields today at 14:30:45.300.
                            time.setTimeInMillis(System.currentTimeMillis());
                            time.set(Calendar.HOUR_OF_DAY, hour);
                            time.set(Calendar.MINUTE, minute);
                            // A null listener is allowed; the pick is then dropped.
                            if (onPick != null) {
                                onPick.onPicked(time);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                }, true);
            } catch (Exception ignore) {
            }
        }

        /**
         * Receives the picked time as a Calendar once OK is pressed.
         */
        public interface OnTimePickerListener {
            void onPicked(Calendar time);
        }
    }
}
