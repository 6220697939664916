/*
 * Keeps the index of the current video in a channel's cached item list and, on each playNext,
 * hands the next cached item to the queue handler or reports the queue completed. The list is
 * re-read from the cache on every call.
 */
package co.cytero.tvapp.ui.playback;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.VideoItem;

import java.util.ArrayList;

abstract public class PlayNextVideoState extends PlayNextState {
    protected Channel mChannel;
    protected ICacheRepository mCacheRepository;
    private int currentVideoIdx;

    PlayNextVideoState(IVideoQueueHandler videoQueueHandler, Channel channel, VideoItem initialVideoItem, ICacheRepository cacheRepository) {
        super(videoQueueHandler);
        mChannel = channel;
        mCacheRepository = cacheRepository;
        ArrayList<VideoItem> items = cacheRepository.getChannelsItems(channel.getChannelId());
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // There is no break, so the last matching index wins; with no match the index
                // stays 0.
                if (initialVideoItem.getUid().equals(items.get(i).getUid())) {
                    currentVideoIdx = i;
                }
            }
        }
    }

    @Override
    public void playNext() {
        ArrayList<VideoItem> items = mCacheRepository.getChannelsItems(mChannel.getChannelId());
        // Example: with 3 items and index 2, it becomes 3, which fails the check and completes the
        // queue; the increment is skipped when items is null.
        if (items != null && ++currentVideoIdx < items.size()) {
            mVideoQueueHandler.initRequired(items.get(currentVideoIdx));
        }else {
            mVideoQueueHandler.onQueueCompleted();
        }
    }
}
