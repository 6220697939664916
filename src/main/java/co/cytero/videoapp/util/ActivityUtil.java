/*
 * Static helpers for activity navigation and the soft keyboard: starting activities with enter and
 * exit animations, optionally for a result or after closing the current affinity, copying intent
 * extras, showing or hiding the keyboard, going back, and opening an app chooser. The keyboard and
 * chooser calls swallow every exception, so a failure there leaves the screen unchanged instead of
 * crashing.
 */
package co.cytero.videoapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import co.cytero.core.util.DPLog;

public class ActivityUtil {

    public static void startActivityForResult(Activity activity, Class<?> actType, int requestCode,
            int animIdEnter, int animIdExit) {
        // A null bundle means the started intent carries no extras.
        startActivityForResult(activity, actType, requestCode, animIdEnter, animIdExit, null);
    }

    public static void startActivityForResult(Activity activity, Class<?> actType, int requestCode, int animIdEnter,
            int animIdExit, Bundle bundle) {
        Intent i = new Intent(activity, actType);

        if (bundle != null) {
            i.putExtras(bundle);
        }

        activity.startActivityForResult(i, requestCode);
        // The transition override comes right after the start call, because Android applies it to
        // the transition just requested.
        activity.overridePendingTransition(animIdEnter, animIdExit);
    }

    public static void startActivity(Activity activity, Class<?> to, int animIdEnter, int animIdExit) {
        Intent i = new Intent(activity, to);
        activity.startActivity(i);
        activity.overridePendingTransition(animIdEnter, animIdExit);
    }

    /**
     * Does nothing when either intent is null; a source without extras only logs a warning.
     */
    public static void copyIntentExtras(Intent destination, Intent source) {
        if (source == null || destination == null) {
            return;
        }
        final Bundle extras = source.getExtras();
        if (extras == null) {
            DPLog.w("No extras, nothing to copy");
            return;
        }
        destination.putExtras(extras);
    }

    public static void openActivityInEmptyStack(Activity activity, Class<?> clazz, Bundle bundle, int animIdEnter, int animIdExit) {
        Intent intent = new Intent(activity, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Any activity waiting on this one's result gets RESULT_CANCELED, and the new activity is
        // started before finishAffinity closes this one and the activities below it with the same
        // affinity.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.startActivity(intent);
        activity.finishAffinity();
        activity.overridePendingTransition(animIdEnter, animIdExit);
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignore) {

        }
    }

    public static void showSoftKeyboardNow(final Activity activity, final View view) {
        // Replaces any focus listener the view already had and stays installed, so every later
        // focus gain also shows the keyboard; the post defers the show until the focus change has
        // been handled.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (hasFocus) {
                            showSoftKeyboard(activity, view);
                        }
                    }
                });
            }
        });
        view.requestFocus();
    }

    private static void showSoftKeyboard(Activity activity, View view) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ignore) {

        }
    }

    public static void goBack(Activity activity) {
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * title is a string resource id for the chooser heading; failures to start the chooser are
     * ignored.
     */
    public static void openInChooser(Activity activity, Intent intent, int title, int request) {
        try {
            Intent chooser = Intent.createChooser(intent, activity.getString(title));
            activity.startActivityForResult(chooser, request);
        } catch (Exception ignored) {
        }
    }

}
