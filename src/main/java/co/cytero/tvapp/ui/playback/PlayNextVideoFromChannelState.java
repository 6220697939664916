package co.cytero.tvapp.ui.playback;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;

/**
 * Plays the videos of the channel the first one was started from, in the channel's order.
 */
public class PlayNextVideoFromChannelState extends PlayNextVideoState {

    public PlayNextVideoFromChannelState(IVideoQueueHandler videoQueueHandler, Channel channel,
                                         VideoItem initialVideoItem, ICacheRepository cacheRepository) {
        super(videoQueueHandler, channel, initialVideoItem, cacheRepository);
    }
}
