/*
 * Holds the phone player's consumer, the current category, channel or playlist, and the list of
 * videos built from that selection with a current index, as one lazily created object. Selecting a
 * channel or a playlist clears the other and rebuilds the video list. A channel's list is either
 * taken from a given queue or left empty for later appendVideos calls. The is...Changed checks let
 * callers tell whether a selection would differ from the current one before replacing it. Share
 * links are built from the same selection state.
 */
package co.cytero.videoapp.data;

import android.content.res.Resources;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import co.cytero.common.cache.ICacheRepository;
import co.cytero.common.data.IDataRepository;
import co.cytero.core.CoreApplication;
import co.cytero.core.api.model.Category;
import co.cytero.core.api.model.Channel;
import co.cytero.core.api.model.Consumer;
import co.cytero.core.api.model.Playlist;
import co.cytero.core.api.model.PlaylistItem;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.R;
import co.cytero.videoapp.ads.IAdsManager;

/**
 * Process-wide state of the phone player: the consumer (app configuration), the selected
 * category and channel or playlist, the queue of videos made from that selection and the index
 * of the video being played.
 */
public class DataProvider {

    private static DataProvider sInstance;

    @Inject
    IDataRepository mDataRepository;
    @Inject
    ICacheRepository mCacheRepository;
    @Inject
    IAdsManager mAdsManager;

    private Consumer mConsumer;

    private Category mCategory;
    private Channel mChannel;
    private Playlist mPlaylist;
    /**
     * The queue given with the channel selection, or null when the videos come from the channel.
     */
    private List<VideoItem> mSelectionQueue;
    private VideoItem mSeries;

    /**
     * Kept as one final list whose contents are replaced, so the list returned by getQueue stays
     * the live queue across selections.
     */
    private final ArrayList<VideoItem> mVideos = new ArrayList<>();
    /**
     * Not kept within bounds: the setters accept any value, and readers such as getQueuedVideo
     * return null when it falls outside the list.
     */
    private int mCurrentVideoIndex = 0;

    private ChannelSelection mDelayedChannelSelection;

    /**
     * A selection kept until the videos screen can play it.
     */
    public static class ChannelSelection {
        public final Category category;
        public final Channel channel;
        public final int index;
        public final List<VideoItem> queue;

        public ChannelSelection(Category category, Channel channel, int index, List<VideoItem> queue) {
            this.category = category;
            this.channel = channel;
            this.index = index;
            this.queue = queue;
        }
    }

    private DataProvider() {
        // Injection runs inside the constructor, so the repositories and ads manager are set
        // before getInstance returns. The application component must already exist.
        CyteroApplication.getInstance().getAppComponent().inject(this);
    }

    public static synchronized DataProvider getInstance() {
        if (sInstance == null) {
            sInstance = new DataProvider();
        }
        return sInstance;
    }

    //==============================================================================================
    // Consumer
    //==============================================================================================

    public Consumer getConsumer() {
        return mConsumer;
    }

    /**
     * The consumer's ads configuration becomes the base one for all videos.
     */
    public void setConsumer(Consumer consumer) {
        mConsumer = consumer;
        if (consumer != null) {
            // A null consumer clears the field but leaves the ads manager's last base config in
            // place.
            mAdsManager.setBaseConfig(consumer.getAdsConfig());
        }
    }

    /**
     * Brings back what a new process lacks: the consumer is loaded again when it is missing.
     */
    public void restore() {
        if (mConsumer == null) {
            // The load is asynchronous: getConsumer stays null until it arrives, and a failure is
            // only logged, leaving the consumer missing.
            mDataRepository.getConsumer().subscribe(this::setConsumer, throwable -> DPLog.e(throwable));
        }
    }

    //==============================================================================================
    // Selection
    //==============================================================================================

    public Category getCategory() {
        return mCategory;
    }

    public Channel getChannel() {
        return mChannel;
    }

    public Playlist getPlaylist() {
        return mPlaylist;
    }

    public VideoItem getSeries() {
        return mSeries;
    }

    public void setSeries(VideoItem series) {
        mSeries = series;
    }

    @Nullable
    public VideoItem getCachedSeries(String seriesUid) {
        return mCacheRepository.getItemByUid(seriesUid);
    }

    public boolean hasSelection() {
        return mChannel != null || mPlaylist != null;
    }

    public boolean isChannelSelected() {
        return mChannel != null;
    }

    public boolean isPlaylistSelected() {
        return mPlaylist != null;
    }

    public boolean isMovieSelected() {
        return mChannel != null && mChannel.isMovie();
    }

    /**
     * False only for the channel, queue and (for a given queue) index already selected.
     */
    public boolean isChannelSelectionChanged(Channel channel, int index, List<VideoItem> queue) {
        // A different channel id, or a missing current or new channel, always counts as a change.
        if (mChannel == null || channel == null || !mChannel.getChannelId().equals(channel.getChannelId())) {
            return true;
        }
        // With no queue given, the result is a change only if a queue is currently held. The index
        // is not compared, so the same channel at index 5 with no queue is unchanged.
        if (queue == null) {
            return mSelectionQueue != null;
        }
        // Lists compare element by element, so an equal copy of the queue at the same index is
        // unchanged. Index 2 against a current 3 is a change.
        return !queue.equals(mSelectionQueue) || index != mCurrentVideoIndex;
    }

    /**
     * A given queue becomes the videos at once; without one the videos are appended as the
     * channel loads.
     */
    public void setChannelSelection(Category category, Channel channel, List<VideoItem> queue, int index) {
        mCategory = category;
        mChannel = channel;
        mPlaylist = null;
        // The given queue is kept by reference as well as copied into mVideos, so
        // isChannelSelectionChanged compares against what the caller passed.
        mSelectionQueue = queue;
        mVideos.clear();
        if (queue != null) {
            mVideos.addAll(queue);
        }
        // The index is stored as given even when the queue is null and mVideos is empty, so
        // getCurrentVideo returns null until appended videos reach it.
        mCurrentVideoIndex = index;
    }

    /**
     * Leaves mVideos and the index untouched, so the old queue can still be read after clearing.
     */
    public void clearChannelSelection() {
        mCategory = null;
        mChannel = null;
        mPlaylist = null;
        mSelectionQueue = null;
    }

    public boolean isPlaylistSelectionChanged(Playlist playlist) {
        if (mPlaylist == playlist) {
            return false;
        }
        // Callers pass a non-null playlist whenever one is already selected, since its uid is
        // read. A playlist without a uid always counts as changed; otherwise the uids are
        // compared, so two distinct objects with uid "a" are unchanged.
        return mPlaylist == null || playlist.getUid() == null || !playlist.getUid().equals(mPlaylist.getUid());
    }

    /**
     * The playlist entries become the videos, starting at the first one.
     */
    public void setPlaylistSelection(Playlist playlist) {
        mPlaylist = playlist;
        mChannel = null;
        mCategory = null;
        mSelectionQueue = null;
        mVideos.clear();
        for (PlaylistItem item : playlist.getPlaylistItems()) {
            mVideos.add(VideoItem.fromPlaylistItem(item));
        }
        mCurrentVideoIndex = 0;
    }

    public ChannelSelection getDelayedChannelSelection() {
        return mDelayedChannelSelection;
    }

    public void setDelayedChannelSelection(Category category, Channel channel, int index, List<VideoItem> queue) {
        mDelayedChannelSelection = new ChannelSelection(category, channel, index, queue);
    }

    public void clearDelayedChannelSelection() {
        mDelayedChannelSelection = null;
    }

    //==============================================================================================
    // Queue
    //==============================================================================================

    public List<VideoItem> getQueue() {
        // Returns the internal list itself, so callers see later changes, and their own changes
        // alter the queue.
        return mVideos;
    }

    public int getQueueSize() {
        return mVideos.size();
    }

    @Nullable
    public VideoItem getQueuedVideo(int index) {
        return index >= 0 && index < mVideos.size() ? mVideos.get(index) : null;
    }

    @Nullable
    public VideoItem getCurrentVideo() {
        return getQueuedVideo(mCurrentVideoIndex);
    }

    public int getCurrentVideoIndex() {
        return mCurrentVideoIndex;
    }

    public void setCurrentVideoIndex(int index) {
        mCurrentVideoIndex = index;
    }

    public boolean isCurrentIndex(int index) {
        return index == mCurrentVideoIndex;
    }

    public boolean isEndOfQueue() {
        // Also true on an empty queue (0 >= -1) or when the index is already past the end. With 4
        // videos, index 3 is the end.
        return mCurrentVideoIndex >= mVideos.size() - 1;
    }

    public void appendVideos(List<VideoItem> videos) {
        mVideos.addAll(videos);
    }

    /**
     * Puts the video at the current index, so it is the one played.
     */
    public void addForcedVideo(VideoItem video) {
        // Clamps the index to 0..size so that add cannot throw: index 7 on a 5-video queue inserts
        // at 5, the end. The video formerly at the index moves one place later.
        int index = Math.max(0, Math.min(mCurrentVideoIndex, mVideos.size()));
        mVideos.add(index, video);
        mCurrentVideoIndex = index;
    }

    public void clearVideos() {
        mVideos.clear();
        mCurrentVideoIndex = 0;
    }

    public void setVideoDuration(int index, long duration) {
        VideoItem video = getQueuedVideo(index);
        if (video != null) {
            video.setDuration(duration);
        }
    }

    /**
     * Copies loaded info into the queued item, which keeps its place and ads data.
     */
    public void updateVideoInfo(int index, VideoItem videoItem) {
        VideoItem video = getQueuedVideo(index);
        if (video != null) {
            video.copyInfo(videoItem);
        }
    }

    //==============================================================================================
    // Sharing
    //==============================================================================================

    /**
     * A link that opens the video in its playlist or channel; empty when neither is known.
     */
    public String getShareVideoUrl(Resources resources, VideoItem video) {
        if (video == null) {
            return "";
        }
        String domain = CoreApplication.Companion.getConfig().getBaseDomain();
        // A selected playlist wins over any channel, so a video played from a playlist links into
        // that playlist.
        if (mPlaylist != null && mPlaylist.getUid() != null) {
            return resources.getString(R.string.share_play_playlist_video_url_format, domain, mPlaylist.getUid(), video.getUid());
        }
        // With no selected channel, as after a playlist without a uid, the video's own channel
        // supplies the code.
        Channel channel = mChannel != null ? mChannel : video.getChannel();
        if (channel == null || channel.getCode() == null) {
            return "";
        }
        String channelId = channel.getCodeLowercase();
        // Episode is checked before live event and movie, so a video marked as more than one kind
        // gets the first matching format. Episode links also carry the series uid.
        if (video.isEpisode()) {
            return resources.getString(R.string.share_play_episode_url_format, domain, channelId, video.getSeriesUid(), video.getUid());
        } else if (video.isLiveEvent()) {
            return resources.getString(R.string.share_play_live_event_url_format, domain, channelId, video.getUid());
        } else if (video.isMovie()) {
            return resources.getString(R.string.share_play_movie_url_format, domain, channelId, video.getUid());
        }
        return resources.getString(R.string.share_play_video_url_format, domain, channelId, video.getUid());
    }

    /**
     * A link to the moment of the video; empty when the video has no link.
     */
    public String getShareMomentUrl(Resources resources, VideoItem video, String momentId) {
        String videoUrl = getShareVideoUrl(resources, video);
        if (videoUrl.isEmpty()) {
            return "";
        }
        return resources.getString(R.string.share_moment_url_format, videoUrl, momentId);
    }
}
