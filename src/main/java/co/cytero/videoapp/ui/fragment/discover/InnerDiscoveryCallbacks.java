/*
 * Contract through which discover rows, holders and adapters report user actions and load requests
 * back to their host: channel details and selection, loading more videos, showing a channel in a
 * shelf, opening video info, featured clicks and playlist choice.
 */
package co.cytero.videoapp.ui.fragment.discover;

import androidx.recyclerview.widget.RecyclerView;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.FeaturedVideoItem;
import co.cytero.core.api.model.Playlist;

public interface InnerDiscoveryCallbacks {
    void onChannelDetailsClick(Channel channel);
    void loadMoreVideosIfNeeded(RecyclerView videos, Channel channel);

    void showOrRequestChannel(Channel channel, ShelfViewHolder holder);
    void sendChannelSelected(Channel channel, Integer index);

    void openVideoInfo(Channel channel, Integer index);
    void openVideoInfo(FeaturedVideoItem video);
    void onFeaturedVideoClick(FeaturedVideoItem video);
    void onPlaylistSelected(Playlist playlist);
}
