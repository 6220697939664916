/*
 * Binds a video row's thumbnail and title, and leaves the action for a tap on the video info to
 * subclasses. The constructor looks up both views and sends thumbnail taps to this holder's own
 * onClick. Depending on the flag, it either sends title taps to onVideoInfoClick or strips the
 * title's compound drawables. loadPreview picks the image to show from the video's poster, movie
 * poster and thumbnail, in that order.
 */
package co.cytero.videoapp.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Thumbnail;
import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.util.ViewUtil;
import co.cytero.videoapp.ui.view.CyteroImageView;

public abstract class BaseVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected CyteroImageView mThumbView;
    protected TextView mTitleView;
    protected final Channel mChannel;
    protected int mIndex;

    public BaseVideoViewHolder(View view, Channel channel, boolean showVideoInfo) {
        super(view);

        mThumbView = view.findViewById(R.id.thumbnail);
        mTitleView = view.findViewById(R.id.title);
        mChannel = channel;

        mThumbView.setOnClickListener(this);
        if (showVideoInfo) {
            mTitleView.setOnClickListener(view1 -> onVideoInfoClick());
        } else {
            // Without video info the title gets no tap handler, and all four compound drawables
            // are cleared, so no info icon is shown.
            mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void setTitleText(String text) {
        ViewUtil.showHtmlText(mTitleView, text);
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void loadPreview(VideoItem video, String subject) {
        if (video == null) {
            return;
        }
        Thumbnail thumbnail = video.getPoster();
        if (thumbnail == null || thumbnail.isEmpty()) {
            thumbnail = video.getMoviePoster();
        }
        // If all three images are null or empty, the plain thumbnail is still passed on as it is,
        // even if null.
        if (thumbnail == null || thumbnail.isEmpty()) {
            thumbnail = video.getThumbnail();
        }

        mThumbView.setLogSubject(subject);
        mThumbView.showThumbnail(thumbnail);
    }

    protected abstract void onVideoInfoClick();
}
