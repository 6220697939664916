/*
 * Adjusts Leanback's full-width details row: every overview-frame layout is forced into the half
 * state, and when the bound item is a VideoItem that is a series with series data, the overview
 * view is set to 80% of the display height before the standard binding runs. The other overrides
 * only log and defer to the superclass.
 */
package co.cytero.tvapp.presenters;

import android.util.Log;
import android.view.ViewGroup;

import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.CyteroApplication;

public class CustomFullWidthDetailsOverviewRowPresenter extends FullWidthDetailsOverviewRowPresenter {

    private final static String TAG = CustomFullWidthDetailsOverviewRowPresenter.class.getSimpleName();

    public CustomFullWidthDetailsOverviewRowPresenter(Presenter detailsPresenter) {
        super(detailsPresenter);
    }

    @Override
    protected void onRowViewAttachedToWindow(RowPresenter.ViewHolder vh) {
        Log.v(TAG, "onRowViewAttachedToWindow");
        super.onRowViewAttachedToWindow(vh);
    }

    private void refreshHeight(final FullWidthDetailsOverviewRowPresenter.ViewHolder viewHolder) {
        final ViewGroup overviewView = viewHolder.getOverviewView();

        // Uses the application's display metrics, so the height follows the whole screen rather
        // than the parent view.
        final int size = CyteroApplication.getInstance().getResources().getDisplayMetrics().heightPixels;

        // E.g. a 1080-pixel-tall display gives (int)(1080 * 0.8) = 864; requestLayout makes the
        // new height take effect.
        overviewView.getLayoutParams().height = (int) (size * 0.8);
        overviewView.requestLayout();
    }

    @Override
    protected void onBindRowViewHolder(final RowPresenter.ViewHolder holder, Object item) {
        Log.v(TAG, "onBindRowViewHolder");
        if (item instanceof DetailsOverviewRow) {
            Object data = ((DetailsOverviewRow) item).getItem();
            if (data instanceof VideoItem) {
                VideoItem videoItem = (VideoItem) data;
                // Both checks must pass; any other item keeps the layout height the view already
                // has.
                if (videoItem.isSeries() && videoItem.hasSeries()) {
                    refreshHeight((FullWidthDetailsOverviewRowPresenter.ViewHolder) holder);
                }
            }
        }
        super.onBindRowViewHolder(holder, item);
    }

    @Override
    protected void onLayoutOverviewFrame(FullWidthDetailsOverviewRowPresenter.ViewHolder viewHolder, int oldState, boolean canceled) {
        Log.v(TAG, "onLayoutOverviewFrame");
        // Set before the superclass lays out the frame, so the half state applies whatever
        // oldState or canceled say.
        setState(viewHolder, STATE_HALF);
        super.onLayoutOverviewFrame(viewHolder, oldState, canceled);
    }
}
