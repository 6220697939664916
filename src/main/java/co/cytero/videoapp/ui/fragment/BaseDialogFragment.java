/*
 * Base for full-screen, transparent overlay dialogs that report when the device turns to an
 * orientation they do not support, and that release work when dismissed. The orientation is
 * checked on each onStart and each configuration change. A miss is logged and passed to the host
 * activity's OverlayCallbacks, which decides how to react. Subscriptions given to disposeOnDismiss
 * live until onDismiss. onDismiss disposes them, tells a MainActivity host that the overlay is
 * gone, and then lets the dialog close. Subclasses supply the allowed orientations as a bit mask,
 * plus an optional loading view.
 */
package co.cytero.videoapp.ui.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.MainActivity;
import co.cytero.videoapp.R;
import co.cytero.videoapp.util.AnimUtil;
import co.cytero.videoapp.util.LogTags;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseDialogFragment extends DialogFragment {

    protected BaseOverlayFragment.OverlayCallbacks mOverlayCallbacks;
    private CompositeDisposable mdismissDisposable = new CompositeDisposable();

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is used without a check, so the fragment must be shown as a dialog. The
        // transparent background leaves all drawing to the fragment's own layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // The host activity must implement OverlayCallbacks, or this cast throws.
        mOverlayCallbacks = (BaseOverlayFragment.OverlayCallbacks) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOverlayCallbacks = null;
    }

    public void disposeOnDismiss(final Disposable disposable) {
        // Once onDismiss has disposed the composite, RxJava disposes anything added later straight
        // away.
        mdismissDisposable.add(disposable);
    }

    @Override
    public void onStart() {
        super.onStart();
        DPLog.checkpoint(LogTags.LIFECYCLE);
        closeIfUnavailableOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DPLog.checkpoint(LogTags.LIFECYCLE);
        closeIfUnavailableOrientation(newConfig.orientation);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    private void closeIfUnavailableOrientation(final int orientation) {
        if (!isOrientationAvailable(orientation)) {
            DPLog.wt(LogTags.LIFECYCLE, "Orientation [%d] is not available for fragment [%s]", orientation, DPLog.asString(this));

            if (mOverlayCallbacks != null) {
                mOverlayCallbacks.onIncompatibleOverlayOrientation();
            }
        } else {
            DPLog.dt(LogTags.LIFECYCLE, "Orientation [%d] is available for fragment [%s]", orientation, DPLog.asString(this));
        }
    }

    protected boolean isOrientationAvailable(final int orientation) {
        // Orientation values are tested as bits against the mask. With PORTRAIT (1) | LANDSCAPE
        // (2) = 3, landscape gives 2 & 3 = 2 and passes. A portrait-only mask of 1 gives 2 & 1 = 0
        // and fails. ORIENTATION_UNDEFINED (0) never passes.
        return (orientation & getAvailableOrientations()) != 0;
    }

    protected abstract int getAvailableOrientations();

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Pending work is disposed before the host is notified and before super closes the dialog.
        mdismissDisposable.dispose();
        FragmentActivity parentActivity = getActivity();
        if (parentActivity instanceof MainActivity) {
            ((MainActivity) (parentActivity)).onOverlayDialogDismiss();
        }

        super.onDismiss(dialog);
    }

    public final void showLoadingProgress() {
        // Does nothing when the fragment is not attached or has no loading view.
        if (isAdded()) {
            View loadingProgressView = getLoadingProgressView();
            if (loadingProgressView != null) {
                AnimUtil.showWithFade(loadingProgressView);
            }
        }
    }

    public final void hideLoadingProgress() {
        if (isAdded()) {
            View loadingProgressView = getLoadingProgressView();
            if (loadingProgressView != null) {
                AnimUtil.hideWithFade(loadingProgressView);
            }
        }
    }

    @Nullable
    protected abstract View getLoadingProgressView();
}
