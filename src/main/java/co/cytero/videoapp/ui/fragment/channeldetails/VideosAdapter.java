/*
 * Inflates each tile at full width into its grid column and wraps it in a holder that reports taps
 * through the adapter's listener. The listener is read at tap time, so taps after clearCallbacks
 * are dropped. The base holder's info callback is left empty.
 */
package co.cytero.videoapp.ui.fragment.channeldetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ui.adapter.listadapter.BaseVideoViewHolder;
import co.cytero.videoapp.ui.adapter.listadapter.BaseVideosAdapter;

/**
 * The grid of a channel's videos on the channel details screen; a tap on a tile reports the video
 * and its position. Tile heights are set by the grid's SpacesItemDecoration.
 */
public class VideosAdapter extends BaseVideosAdapter {

    private OnVideoClickListener mListener;

    /**
     * A null listener makes every tap do nothing.
     */
    public VideosAdapter(Channel channel, OnVideoClickListener listener) {
        super(channel);
        mListener = listener;
    }

    @Override
    public BaseVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_thumb_cytero, parent, false);
        // The grid column gives the width.
        view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        return new ChannelVideoViewHolder(view, getChannel());
    }

    /**
     * Drops the listener, so taps after the screen is gone do nothing.
     */
    public void clearCallbacks() {
        mListener = null;
    }

    public interface OnVideoClickListener {

        void onVideoClick(int position, VideoItem videoItem);
    }

    private class ChannelVideoViewHolder extends BaseVideoViewHolder {

        ChannelVideoViewHolder(View itemView, Channel channel) {
            super(itemView, channel, false);
        }

        @Override
        public void onClick(View v) {
            // Checks the index against the current item count, so a holder whose index has fallen
            // past the end of a shrunk list reports nothing.
            if (mListener != null && mIndex < getItemCount()) {
                mListener.onVideoClick(mIndex, getItem(mIndex));
            }
        }

        @Override
        protected void onVideoInfoClick() {
            // The title is not clickable on this screen.
        }
    }
}
