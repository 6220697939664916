// Stand-in for ExoPlayer extension-mediasession at 2.14.2, which no registry serves at that version; written from the app's calls.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

import java.util.ArrayList;
import java.util.List;

/**
 * A queue navigator that publishes the player's timeline as the session queue: one queue item per
 * window, with the window index as its queue id, described by {@link #getMediaDescription}.
 */
public abstract class TimelineQueueNavigator implements MediaSessionConnector.QueueNavigator {

    /** At most this many windows, around the current one, are put in the queue. */
    public static final int DEFAULT_MAX_QUEUE_SIZE = 10;

    private final MediaSessionCompat mediaSession;
    private final Timeline.Window window = new Timeline.Window();

    public TimelineQueueNavigator(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    /** The description shown in the session queue for the window at windowIndex. */
    public abstract MediaDescriptionCompat getMediaDescription(Player player, int windowIndex);

    @Override
    public long getSupportedQueueNavigatorActions(Player player) {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty() || player.isPlayingAd()) {
            return 0;
        }
        timeline.getWindow(player.getCurrentWindowIndex(), window);
        // Previous also means "back to the start" of a seekable window.
        return (timeline.getWindowCount() > 1 ? PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM : 0)
                | (window.isSeekable || player.hasPrevious() ? PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS : 0)
                | (player.hasNext() ? PlaybackStateCompat.ACTION_SKIP_TO_NEXT : 0);
    }

    @Override
    public void onTimelineChanged(Player player) {
        publishQueue(player);
    }

    @Override
    public void onCurrentWindowIndexChanged(Player player) {
        // The queue window moves with the current item.
        publishQueue(player);
    }

    @Override
    public long getActiveQueueItemId(@Nullable Player player) {
        if (player == null || player.getCurrentTimeline().isEmpty()) {
            return MediaSessionCompat.QueueItem.UNKNOWN_ID;
        }
        return player.getCurrentWindowIndex();
    }

    @Override
    public void onSkipToPrevious(Player player, ControlDispatcher controlDispatcher) {
        controlDispatcher.dispatchPrevious(player);
    }

    @Override
    public void onSkipToQueueItem(Player player, ControlDispatcher controlDispatcher, long id) {
        if (!player.isPlayingAd() && id >= 0 && id < player.getCurrentTimeline().getWindowCount()) {
            controlDispatcher.dispatchSeekTo(player, (int) id, C.TIME_UNSET);
        }
    }

    @Override
    public void onSkipToNext(Player player, ControlDispatcher controlDispatcher) {
        controlDispatcher.dispatchNext(player);
    }

    private void publishQueue(Player player) {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) {
            mediaSession.setQueue(new ArrayList<>());
            return;
        }
        int windowCount = timeline.getWindowCount();
        int size = Math.min(DEFAULT_MAX_QUEUE_SIZE, windowCount);
        // A window of queue items containing the current one, kept inside the timeline.
        int first = Math.max(0, Math.min(player.getCurrentWindowIndex() - size / 2, windowCount - size));
        List<MediaSessionCompat.QueueItem> queue = new ArrayList<>(size);
        // Items follow plain window index order; ExoPlayer's navigator walks the timeline with the
        // player's next and previous window indexes under the shuffle mode, so with shuffle on its
        // queue holds other items.
        for (int i = first; i < first + size; i++) {
            queue.add(new MediaSessionCompat.QueueItem(getMediaDescription(player, i), i));
        }
        mediaSession.setQueue(queue);
    }
}
