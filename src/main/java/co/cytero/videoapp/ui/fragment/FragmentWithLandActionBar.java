/*
 * Subclasses supply their landscape action bar view and call updateLandActionBarVisibility with an
 * orientation. The bar is shown in landscape and hidden otherwise.
 */
package co.cytero.videoapp.ui.fragment;

import android.content.res.Configuration;
import android.view.View;

/**
 * Overlay screen that shows a stand-in action bar of its own in landscape, where the activity's
 * action bar is hidden.
 */
public abstract class FragmentWithLandActionBar extends BaseOverlayFragment {

    /**
     * The stand-in action bar of the layout, or null while there is no view.
     */
    protected abstract View getLandActionBarView();

    protected void updateLandActionBarVisibility(int orientation) {
        View landActionBar = getLandActionBarView();
        // Skipped while there is no view, so a call before the view exists or after it is gone
        // does nothing.
        if (landActionBar != null) {
            landActionBar.setVisibility(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
        }
    }
}
