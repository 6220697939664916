/*
 * Video tile in a discover shelf that forwards taps to the discover callbacks. A tile tap selects
 * the channel at the tile's index, and a video info tap opens info for that channel and index.
 */
package co.cytero.videoapp.ui.fragment.discover;

import android.view.View;

import co.cytero.core.api.model.Channel;
import co.cytero.videoapp.ui.adapter.listadapter.BaseVideoViewHolder;

public class VideoViewHolder extends BaseVideoViewHolder {
    private final InnerDiscoveryCallbacks mDiscoveryCallbacks;

    public VideoViewHolder(View itemView, Channel channel, InnerDiscoveryCallbacks discoveryCallbacks, boolean showVideoInfo) {
        super(itemView, channel, showVideoInfo);
        mDiscoveryCallbacks = discoveryCallbacks;
    }

    @Override
    public void onClick(View v) {
        // Without a channel the tap is ignored.
        if (mChannel != null) {
            mDiscoveryCallbacks.sendChannelSelected(mChannel, mIndex);
        }
    }

    @Override
    protected void onVideoInfoClick() {
        mDiscoveryCallbacks.openVideoInfo(mChannel, mIndex);
    }
}
