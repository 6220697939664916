/*
 * Callback for when the user picks content. The three onChannelSelected overloads give the start
 * video as an item with its list, as a playlist position, or as an item alone. Movies and live
 * events have their own methods.
 */
package co.cytero.videoapp.ui.event;

import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;

import java.util.List;

public interface ChannelSelectedListener {
    void onChannelSelected(Category category, Channel channel, VideoItem item, List<VideoItem> videoItems);

    void onChannelSelected(Category category, Channel channel, int playlistPosition, List<VideoItem> videoItems);

    void onChannelSelected(Category category, Channel channel, VideoItem item);

    void onMovieSelected(Channel channel, VideoItem item);

    void onLiveEventSelected(Channel channel, VideoItem item);
}
