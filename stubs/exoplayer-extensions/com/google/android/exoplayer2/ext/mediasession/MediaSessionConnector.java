// Stand-in for ExoPlayer extension-mediasession at 2.14.2, which no registry serves at that version; written from the app's calls.
package com.google.android.exoplayer2.ext.mediasession;

import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;

/**
 * Connects a {@link MediaSessionCompat} to a {@link Player}: the player's state is mirrored into the
 * session's {@link PlaybackStateCompat}, and session commands reach the player through a
 * {@link ControlDispatcher}.
 */
public final class MediaSessionConnector {

    /**
     * Handles the session's queue: the PlaybackStateCompat.ACTION_SKIP_* actions possible now,
     * skipping, and the queue id of the playing item (or QueueItem.UNKNOWN_ID).
     */
    public interface QueueNavigator {
        long getSupportedQueueNavigatorActions(Player player);
        void onTimelineChanged(Player player);
        void onCurrentWindowIndexChanged(Player player);
        long getActiveQueueItemId(@Nullable Player player);
        void onSkipToPrevious(Player player, ControlDispatcher controlDispatcher);
        void onSkipToQueueItem(Player player, ControlDispatcher controlDispatcher, long id);
        void onSkipToNext(Player player, ControlDispatcher controlDispatcher);
    }

    /**
     * ExoPlayer's base actions also hold ACTION_SET_REPEAT_MODE and ACTION_SET_SHUFFLE_MODE; they
     * are left out here, so the session never offers them and the callback has no handlers for
     * them.
     */
    private static final long PLAY_STOP_ACTIONS = PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP;

    /** Playback actions enabled unless the app sets others. */
    public static final long DEFAULT_PLAYBACK_ACTIONS = PLAY_STOP_ACTIONS | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_FAST_FORWARD | PlaybackStateCompat.ACTION_REWIND;

    public final MediaSessionCompat mediaSession;

    private final ComponentListener componentListener = new ComponentListener();
    @Nullable private Player player;
    @Nullable private QueueNavigator queueNavigator;
    private ControlDispatcher controlDispatcher = new DefaultControlDispatcher();
    private long enabledPlaybackActions = DEFAULT_PLAYBACK_ACTIONS;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    /**
     * Attaches the player (detaching any previous one); null detaches, clears the session callback
     * and leaves the session in STATE_NONE.
     */
    public void setPlayer(@Nullable Player player) {
        // Nothing here checks the player's application looper; ExoPlayer's setPlayer throws
        // IllegalArgumentException when it is not the connector's looper, while this stub posts
        // session callbacks on whichever looper the player has.
        if (this.player != null) {
            this.player.removeListener(componentListener);
            mediaSession.setCallback(null);
        }
        this.player = player;
        if (player != null) {
            player.addListener(componentListener);
            mediaSession.setCallback(componentListener, new Handler(player.getApplicationLooper()));
        }
        if (queueNavigator != null && player != null) {
            queueNavigator.onTimelineChanged(player);
        }
        invalidateMediaSessionPlaybackState();
    }

    /** Session commands go through this dispatcher; null restores a DefaultControlDispatcher. */
    public void setControlDispatcher(@Nullable ControlDispatcher controlDispatcher) {
        this.controlDispatcher =
                controlDispatcher == null ? new DefaultControlDispatcher() : controlDispatcher;
        invalidateMediaSessionPlaybackState();
    }

    /**
     * Only these PlaybackStateCompat actions are offered and obeyed (among play, pause, play/pause,
     * stop, seek to, fast forward and rewind).
     */
    public void setEnabledPlaybackActions(long enabledPlaybackActions) {
        this.enabledPlaybackActions = enabledPlaybackActions & DEFAULT_PLAYBACK_ACTIONS;
        invalidateMediaSessionPlaybackState();
    }

    public void setQueueNavigator(@Nullable QueueNavigator queueNavigator) {
        this.queueNavigator = queueNavigator;
        if (queueNavigator != null && player != null) {
            queueNavigator.onTimelineChanged(player);
        }
        invalidateMediaSessionPlaybackState();
    }

    /** Publishes the player's current state, position, speed and actions to the session. */
    public void invalidateMediaSessionPlaybackState() {
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        Player player = this.player;
        if (player == null) {
            builder.setState(PlaybackStateCompat.STATE_NONE, 0, 0, SystemClock.elapsedRealtime());
            mediaSession.setPlaybackState(builder.build());
            return;
        }
        int state = toSessionState(player.getPlaybackState(), player.getPlayWhenReady());
        if (player.getPlayerError() != null) {
            state = PlaybackStateCompat.STATE_ERROR;
            builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, player.getPlayerError().getMessage());
        }
        float speed = player.isPlaying() ? player.getPlaybackParameters().speed : 0f;
        long queueItemId = queueNavigator == null
                ? MediaSessionCompat.QueueItem.UNKNOWN_ID : queueNavigator.getActiveQueueItemId(player);
        builder.setActions(buildActions(player))
                .setActiveQueueItemId(queueItemId)
                .setBufferedPosition(player.getBufferedPosition())
                .setState(state, player.getCurrentPosition(), speed, SystemClock.elapsedRealtime());
        mediaSession.setPlaybackState(builder.build());
    }

    private static int toSessionState(int playerState, boolean playWhenReady) {
        switch (playerState) {
            case Player.STATE_BUFFERING:
                return playWhenReady ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_READY:
                return playWhenReady ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_ENDED:
                return PlaybackStateCompat.STATE_STOPPED;
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }

    private long buildActions(Player player) {
        long actions = PLAY_STOP_ACTIONS;
        if (!player.getCurrentTimeline().isEmpty() && !player.isPlayingAd() && player.isCurrentWindowSeekable()) {
            actions |= PlaybackStateCompat.ACTION_SEEK_TO
                    | (controlDispatcher.isFastForwardEnabled() ? PlaybackStateCompat.ACTION_FAST_FORWARD : 0)
                    | (controlDispatcher.isRewindEnabled() ? PlaybackStateCompat.ACTION_REWIND : 0);
        }
        actions &= enabledPlaybackActions;
        if (queueNavigator != null) {
            actions |= queueNavigator.getSupportedQueueNavigatorActions(player)
                    & (PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                    | PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM);
        }
        return actions;
    }

    private boolean canDispatch(long action) {
        return player != null && (enabledPlaybackActions & action) != 0;
    }

    private boolean canSkip(long action) {
        return player != null && queueNavigator != null
                && (queueNavigator.getSupportedQueueNavigatorActions(player) & action) != 0;
    }

    private final class ComponentListener extends MediaSessionCompat.Callback implements Player.Listener {

        @Override
        public void onEvents(Player player, Player.Events events) {
            if (queueNavigator != null) {
                if (events.contains(Player.EVENT_TIMELINE_CHANGED)) {
                    queueNavigator.onTimelineChanged(player);
                } else if (events.containsAny(Player.EVENT_POSITION_DISCONTINUITY, Player.EVENT_MEDIA_ITEM_TRANSITION)) {
                    queueNavigator.onCurrentWindowIndexChanged(player);
                }
            }
            invalidateMediaSessionPlaybackState();
        }

        @Override
        public void onPlay() {
            if (canDispatch(PlaybackStateCompat.ACTION_PLAY)) {
                if (player.getPlaybackState() == Player.STATE_IDLE) {
                    controlDispatcher.dispatchPrepare(player);
                } else if (player.getPlaybackState() == Player.STATE_ENDED) {
                    controlDispatcher.dispatchSeekTo(player, player.getCurrentWindowIndex(), C.TIME_UNSET);
                }
                controlDispatcher.dispatchSetPlayWhenReady(player, true);
            }
        }

        @Override
        public void onPause() {
            if (canDispatch(PlaybackStateCompat.ACTION_PAUSE)) controlDispatcher.dispatchSetPlayWhenReady(player, false);
        }

        @Override
        public void onSeekTo(long positionMs) {
            if (canDispatch(PlaybackStateCompat.ACTION_SEEK_TO)) {
                controlDispatcher.dispatchSeekTo(player, player.getCurrentWindowIndex(), positionMs);
            }
        }

        @Override
        public void onFastForward() {
            if (canDispatch(PlaybackStateCompat.ACTION_FAST_FORWARD)) controlDispatcher.dispatchFastForward(player);
        }

        @Override
        public void onRewind() {
            if (canDispatch(PlaybackStateCompat.ACTION_REWIND)) controlDispatcher.dispatchRewind(player);
        }

        /** Stops without resetting, so a later play prepares the same media again. */
        @Override
        public void onStop() {
            // ExoPlayer's connector stops with reset set to true, which clears the player's media;
            // passing false keeps it, as the method comment says.
            if (canDispatch(PlaybackStateCompat.ACTION_STOP)) controlDispatcher.dispatchStop(player, false);
        }

        @Override
        public void onSkipToNext() {
            if (canSkip(PlaybackStateCompat.ACTION_SKIP_TO_NEXT)) queueNavigator.onSkipToNext(player, controlDispatcher);
        }

        @Override
        public void onSkipToPrevious() {
            if (canSkip(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)) queueNavigator.onSkipToPrevious(player, controlDispatcher);
        }

        @Override
        public void onSkipToQueueItem(long id) {
            if (canSkip(PlaybackStateCompat.ACTION_SKIP_TO_QUEUE_ITEM)) {
                queueNavigator.onSkipToQueueItem(player, controlDispatcher, id);
            }
        }
    }
}
