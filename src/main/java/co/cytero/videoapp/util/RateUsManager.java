/*
 * Decides when MainActivity offers a rate-the-app dialog. A countdown starts at 10 and drops by
 * one on each onVideoChanged(). Once it reaches zero, showRateUsDialogIfNeeded() shows the dialog,
 * provided the Session still allows it and no check has already run for the current video. Opening
 * the store tells the session to stop asking, while choosing later or cancelling resets the
 * countdown to 20.
 */
package co.cytero.videoapp.util;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import co.cytero.core.util.AppUtil;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.data.Session;

public class RateUsManager {

    private static final int COUNTER_MAX_INIT = 10;
    private static final int COUNTER_MAX = 20;

    private int mCounter = COUNTER_MAX_INIT;
    private boolean mCountedForRateUs = false;
    private MainActivity mActivity;
    private Session mSession = Session.getInstance();

    public RateUsManager(MainActivity activity) {
        mActivity = activity;
        mCounter = COUNTER_MAX_INIT;
    }

    /**
     * The cancel listener routes through the negative branch, so dismissing the dialog with back
     * is treated like choosing later.
     */
    private DialogInterface.OnClickListener mRateDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    // Restarting at 20 means the dialog can come back after 20 more video changes.
                    mCounter = COUNTER_MAX;
                    dialogInterface.dismiss();
                    mActivity.onRateUsDialogClosed();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + AppUtil.getPackageName(mActivity)));
                    mActivity.startActivityForResult(intent, RequestCodes.RATE_US);
                    mSession.setDontShowRateAgain();
                    dialogInterface.dismiss();
                    break;
            }
        }
    };

    /**
     * Each call allows one more check in showRateUsDialogIfNeeded. For example, after ten calls
     * from the start the counter is 0, so the next check may show the dialog.
     */
    public void onVideoChanged() {
        mCounter--;
        mCountedForRateUs = false;
    }

    // Open RATE dialog
    public void showRateUsDialogIfNeeded() {

        // Because the test is <= 0, video changes that push the counter below zero while the
        // session disallows the dialog keep it eligible.
        if (mSession.shouldShowRate() && mCounter <= 0 && !mCountedForRateUs) {
            mActivity.onRateUsDialogOpened();

            final Resources resources = mActivity.getResources();

            new AlertDialog.Builder(mActivity)
                    .setMessage(resources.getString(R.string.rate_message_format, resources.getString(R.string.app_name)))
                    .setPositiveButton(resources.getString(R.string.rate_proceed_format, resources.getString(R.string.app_name)), mRateDialogListener)
                    .setNegativeButton(R.string.rate_later, mRateDialogListener)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mRateDialogListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    })
                    .show();


        }
        // This is set whether or not the dialog showed, so repeated calls for the same video do
        // nothing until onVideoChanged clears it.
        mCountedForRateUs = true;
    }
}
