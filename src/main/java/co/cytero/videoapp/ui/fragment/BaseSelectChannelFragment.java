/*
 * Turns a user's pick of a channel or video into one of the host's ChannelSelectedListener calls.
 * The overloads that take a video list check the channel kind in a fixed order: movie or series
 * first, then live events, and otherwise a plain channel selection. The listener is the activity,
 * taken in onActivityCreated and dropped in onDestroyView. Those two overloads ignore selections
 * sent outside that span.
 */
package co.cytero.videoapp.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;

import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.ui.event.ChannelSelectedListener;

import java.util.ArrayList;
import java.util.Collections;

public abstract class BaseSelectChannelFragment extends FragmentWithLandActionBar {

    protected ChannelSelectedListener mChannelSelectedListener;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mChannelSelectedListener = (ChannelSelectedListener) getActivity();
    }

    protected void sendChannelSelected(final Category category, final Channel channel, final int position,
                                       final ArrayList<VideoItem> videoItems) {
        DPLog.i("Selected channel [%s] of type [%s], index [%d]", channel.code, channel.getContentType(), position);
        if (mChannelSelectedListener != null) {

            // position must be a valid index into videoItems, because get is called unchecked. A
            // null list, or a null item at that index, sends nothing.
            final VideoItem videoItem = videoItems != null ? videoItems.get(position) : null;
            if (videoItem != null) {
                if (channel.isMovie() || channel.isSeries()) {
                    mChannelSelectedListener.onMovieSelected(channel, videoItem);
                } else if (channel.isLiveEvents() || videoItem.isLiveEvent()) {
                    // Unlike the overload that takes a VideoItem and a list, this one also routes
                    // an item flagged as a live event here, even on a channel that is not a
                    // live-events channel.
                    mChannelSelectedListener.onLiveEventSelected(channel, videoItem);
                } else {
                    // For a dynamic channel of type all, only the chosen item is passed on.
                    // Picking index 5 sends a one-item list with position 0.
                    if ("all".equals(channel.getDynamicVideoType())) {
                        mChannelSelectedListener.onChannelSelected(category, channel, 0, Collections.singletonList(videoItem));
                    } else {
                        mChannelSelectedListener.onChannelSelected(category, channel, position, videoItems);
                    }
                }
            }
        }
    }

    protected void sendChannelSelected(final Category category, final Channel channel, final VideoItem videoItem,
                                       final ArrayList<VideoItem> videoItems) {
        DPLog.i("Selected channel [%s], video [%s]", channel.code, videoItem.getUid());
        if (mChannelSelectedListener != null) {
            if (channel.isMovie() || channel.isSeries()) {
                mChannelSelectedListener.onMovieSelected(channel, videoItem);
            } else if (channel.isLiveEvents()) {
                mChannelSelectedListener.onLiveEventSelected(channel, videoItem);
            } else {
                mChannelSelectedListener.onChannelSelected(category, channel, videoItem, videoItems);
            }
        }
    }

    protected void sendChannelSelected(final Category category, final Channel channel, final VideoItem videoItem) {
        DPLog.i("Selected channel [%s], video [%s]", channel.code, videoItem.getUid());

        mChannelSelectedListener.onChannelSelected(category, channel, videoItem);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so guarded selection calls made after the view is gone are
        // dropped.
        mChannelSelectedListener = null;
        super.onDestroyView();
    }

    @Override
    protected int getAvailableOrientations() {
        // Both bits are set (1 | 2 = 3), so the orientation check passes in both portrait and
        // landscape.
        return Configuration.ORIENTATION_PORTRAIT | Configuration.ORIENTATION_LANDSCAPE;
    }
}
