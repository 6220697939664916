/*
 * Two one-way calls from the discover screen to its host: open a channel's details, or show the
 * playlist that was picked.
 */
package co.cytero.videoapp.ui.fragment.discover;

import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Playlist;

/**
 * Implemented by the host of the discover screen: the navigation it cannot do by itself.
 */
public interface DiscoveryScreenCallbacks {

    void onChannelDetailsClick(Channel channel);

    void onPlaylistSelected(Playlist playlist);
}
