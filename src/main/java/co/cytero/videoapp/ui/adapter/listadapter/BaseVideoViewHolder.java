/*
 * Shared holder for a video tile with a thumbnail, an HTML title and an optional lock icon.
 * Thumbnail clicks go to this holder's own onClick, which it gets from View.OnClickListener and a
 * subclass must implement. Title clicks go to onVideoInfoClick only when the title is enabled as
 * clickable. loadPreview picks either the movie poster or the plain thumbnail, based on the item
 * and the channel type.
 */
package co.cytero.videoapp.ui.adapter.listadapter;

import android.view.View;
import android.widget.TextView;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Thumbnail;
import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.util.ViewUtil;
import co.cytero.videoapp.ui.view.CyteroImageView;

public abstract class BaseVideoViewHolder extends AbstractVideoViewHolder implements View.OnClickListener {
    protected TextView mTitleView;
    protected CyteroImageView mThumbView;
    protected CyteroImageView mLockIcon;
    /**
     * Fixed at construction. loadPreview reads its type, so it must not be null once previews are
     * loaded.
     */
    protected final Channel mChannel;
    protected int mIndex;

    public BaseVideoViewHolder(final View layout, final Channel channel, boolean clickableTitle){
        super(layout);
        mThumbView = layout.findViewById(R.id.thumbnail);
        mTitleView = layout.findViewById(R.id.title);
        mLockIcon = layout.findViewById(R.id.lockIcon);

        mChannel = channel;

        mThumbView.setOnClickListener(this);

        if (clickableTitle) {
            mTitleView.setOnClickListener(v -> onVideoInfoClick());
        } else {
            // A non-clickable title has all its compound drawables cleared, which removes any icon
            // the layout put on it.
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    protected abstract void onVideoInfoClick();

    public void setTitleText(String text) {
        ViewUtil.showHtmlText(mTitleView, text);
    }

    /**
     * The adapter stores the bound position here on each bind, for use by subclasses.
     */
    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void updateLockIconVisibility(VideoItem item) {
        // The lock icon may be absent from some layouts, so a missing view is skipped.
        if (mLockIcon != null)
            mLockIcon.setVisibility(item.isLockIconVisible() ? View.VISIBLE : View.GONE);
    }


    public void loadPreview(VideoItem videoItem, String logSubject) {
        // A null item leaves the image untouched, so a recycled view keeps showing its previous
        // picture.
        if (videoItem == null)
            return;

        Thumbnail moviePoster = videoItem.getMoviePoster();
        // Channels of type "recentAll" always use the thumbnail, even when a poster exists.
        boolean isRecentMovies = "recentAll".equals(mChannel.type);

        // The poster is used only when it is non-null, not empty, and the channel is not
        // "recentAll". Otherwise the thumbnail is used.
        Thumbnail thumbnail = moviePoster == null || moviePoster.isEmpty() || isRecentMovies
                ? videoItem.getThumbnail() : moviePoster;

        mThumbView.setLogSubject(logSubject);
        mThumbView.showThumbnail(thumbnail);
    }

}
