/*
 * Shows user feedback: short toasts, a blocking request-error dialog, a modal loading spinner and
 * an OK/Cancel confirmation. Throwables are mapped to one of three string resources by
 * getErrorResId, which both the Throwable toast and the Throwable overload of showRequestError go
 * through before anything is displayed. The request-error dialog cannot be cancelled, and both of
 * its buttons finish the activity, so it ends the screen it appears on.
 */
package co.cytero.videoapp.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import co.cytero.videoapp.R;

import io.reactivex.Observable;

import java.net.UnknownHostException;

import retrofit2.HttpException;

public class AlertHelper {

    /**
     * Fragment overloads take the fragment's host activity from getActivity() and hand it to the
     * matching Context overload.
     */
    public static void toast(Fragment fragment, int errorMessage) {
        toast(fragment.getActivity(), errorMessage);
    }

    public static void toast(Fragment fragment, String errorMessage) {
        toast(fragment.getActivity(), errorMessage);
    }

    public static void toast(Context context, int errorMessage) {
        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same short toast as the resource overload, but placed in the middle of the screen.
     */
    public static void toastCenter(Context context, int errorMessage) {
        Toast toast = Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void toast(Context context, Throwable errorMessage) {
        Toast.makeText(context, getErrorResId(errorMessage), Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showRequestError(final Activity activity, Throwable errorMessage) {
        showRequestError(activity, getErrorResId(errorMessage));
    }

    public static void showRequestError(final Activity activity, int errorMessage) {
        // With setCancelable(false), back press and outside touches do not close the dialog, so
        // the user must pick Close or network settings, and either one finishes the activity.
        new AlertDialog.Builder(activity)
                .setMessage(errorMessage)
                .setCancelable(false)
                .setNegativeButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNeutralButton(R.string.btn_network_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system Wi-Fi settings screen and finishes the calling
                        // activity, so it is gone when the user comes back.
                        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        activity.finish();
                    }
                })
                .show();
    }

    @StringRes
    public static int getErrorResId(Throwable errorMessage) {
        // Falls back to the generic request-failure text. Retrofit's HttpException (a non-2xx
        // response) maps to the server error, and UnknownHostException maps to network
        // unavailable. A timeout matches neither, so it gets the generic text.
        @StringRes int errorResId = R.string.error_request_failed;
        if (errorMessage instanceof HttpException) {
            errorResId = R.string.error_server_failed;
        } else if (errorMessage instanceof UnknownHostException) {
            errorResId = R.string.error_network_unavailable;
        }
        return errorResId;
    }

    public static ProgressDialog showModalLoading(Context context) {
        // Indeterminate and not cancelable, so the caller keeps the returned dialog and must
        // dismiss it.
        ProgressDialog progressDialog = ProgressDialog.show(context, null, context.getString(R.string.loading), true, false);
        return progressDialog;
    }

    public static Observable<Boolean> confirm(Context context, @StringRes int message) {
        // The dialog is built and shown on subscribe, so each subscription opens a new one. OK
        // emits true and Cancel emits false, then completes. The dialog stays cancelable by
        // default, so closing it with back emits nothing and never completes.
        return Observable.create(emitter -> new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    emitter.onNext(true);
                    emitter.onComplete();
                    dialog.dismiss();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    emitter.onNext(false);
                    emitter.onComplete();
                    dialog.dismiss();
                }).create().show());
    }
}
