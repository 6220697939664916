/*
 * Guards plain overlay fragments against unsupported orientations. The current orientation is
 * checked on each onStart and each configuration change. When it is not in the subclass's bit
 * mask, a warning is logged and the host's OverlayCallbacks is told, which leaves the reaction to
 * the host. The host activity must implement OverlayCallbacks. The reference is set in
 * onActivityCreated and cleared in onDetach, so a failed check outside that span only logs.
 */
package co.cytero.videoapp.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;

import co.cytero.core.util.DPLog;
import co.cytero.videoapp.ui.base.BaseFragment;
import co.cytero.videoapp.util.LogTags;

public abstract class BaseOverlayFragment extends BaseFragment {

    protected OverlayCallbacks mOverlayCallbacks;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mOverlayCallbacks = (OverlayCallbacks) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOverlayCallbacks = null;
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
        // A zero result means none of the orientation's bits is in the mask, for example landscape
        // (2) against a portrait-only mask (1).
        return (orientation & getAvailableOrientations()) != 0;
    }

    protected abstract int getAvailableOrientations();

    public interface OverlayCallbacks {

        void onIncompatibleOverlayOrientation();
    }


}
