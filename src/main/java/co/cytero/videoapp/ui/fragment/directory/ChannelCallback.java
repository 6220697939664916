/*
 * One callback carries the channel picked in the directory out to its host; nothing comes back.
 */
package co.cytero.videoapp.ui.fragment.directory;

import co.cytero.core.api.model.Channel;

/**
 * Implemented by the host of the channel directory to open a channel's details.
 */
public interface ChannelCallback {

    void onChannelDetailsClick(Channel channel);
}
