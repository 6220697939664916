// Stand-in for ExoPlayer extension-leanback at 2.14.2, which no registry serves at that version; written from the app's calls.
package com.google.android.exoplayer2.ext.leanback;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;
import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.media.SurfaceHolderGlueHost;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

/**
 * A leanback {@link PlayerAdapter} driving an ExoPlayer {@link Player}: transport calls go to the
 * player, player changes are reported to the glue's {@link PlayerAdapter.Callback}, and the host's
 * surface (when the host is a {@link SurfaceHolderGlueHost}) becomes the player's video surface.
 */
public final class LeanbackPlayerAdapter extends PlayerAdapter implements Runnable {

    private final Player player;
    private final Handler handler;
    private final int updatePeriodMs;
    private final PlayerListener playerListener = new PlayerListener();

    @Nullable private SurfaceHolderGlueHost surfaceHolderGlueHost;
    private boolean hasSurface;
    private boolean lastReportedPrepared;
    private int lastPlaybackState = Player.STATE_IDLE;

    /**
     * @param updatePeriodMs how often, while progress updating is enabled, the position is reported
     */
    public LeanbackPlayerAdapter(Context context, Player player, int updatePeriodMs) {
        // The context argument is ignored in this stub, while the library's adapter keeps it to
        // build the error text it reports.
        this.player = player;
        this.updatePeriodMs = updatePeriodMs;
        this.handler = new Handler(player.getApplicationLooper());
    }

    @Override
    public void onAttachedToHost(PlaybackGlueHost host) {
        if (host instanceof SurfaceHolderGlueHost) {
            surfaceHolderGlueHost = (SurfaceHolderGlueHost) host;
            surfaceHolderGlueHost.setSurfaceHolderCallback(playerListener);
        }
        lastPlaybackState = player.getPlaybackState();
        notifyStateChanged();
        player.addListener(playerListener);
    }

    @Override
    public void onDetachedFromHost() {
        player.removeListener(playerListener);
        if (surfaceHolderGlueHost != null) {
            surfaceHolderGlueHost.setSurfaceHolderCallback(null);
            surfaceHolderGlueHost = null;
            setSurface(null);
        }
        handler.removeCallbacks(this);
    }

    @Override
    public void setProgressUpdatingEnabled(boolean enabled) {
        handler.removeCallbacks(this);
        if (enabled) handler.post(this);
    }

    /** Reports position and buffered position, then schedules itself again. */
    @Override
    public void run() {
        Callback callback = getCallback();
        if (callback != null) {
            callback.onCurrentPositionChanged(this);
            callback.onBufferedPositionChanged(this);
        }
        handler.postDelayed(this, updatePeriodMs);
    }

    @Override
    public boolean isPlaying() {
        int state = player.getPlaybackState();
        return state != Player.STATE_IDLE && state != Player.STATE_ENDED && player.getPlayWhenReady();
    }

    /**
     * Prepared once the player has media with a known duration and, on a surface host, once the
     * surface exists.
     */
    @Override
    public boolean isPrepared() {
        // The known-duration condition belongs to this stub alone; the library's adapter counts as
        // prepared once the player leaves the idle state and a surface host, if any, has its
        // surface.
        return player.getPlaybackState() != Player.STATE_IDLE
                && player.getDuration() != C.TIME_UNSET
                && (surfaceHolderGlueHost == null || hasSurface);
    }

    @Override
    public void play() {
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        } else if (player.getPlaybackState() == Player.STATE_ENDED) {
            player.seekToDefaultPosition(player.getCurrentWindowIndex());
        }
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(long positionMs) {
        player.seekTo(player.getCurrentWindowIndex(), positionMs);
    }

    /** The duration in ms, or -1 while unknown. */
    @Override
    public long getDuration() {
        long durationMs = player.getDuration();
        return durationMs == C.TIME_UNSET ? -1 : durationMs;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    private void setSurface(@Nullable SurfaceHolder holder) {
        hasSurface = holder != null;
        if (holder != null) {
            player.setVideoSurface(holder.getSurface());
        } else {
            player.clearVideoSurface();
        }
        if (getCallback() != null) maybeNotifyPreparedStateChanged(getCallback());
    }

    private void notifyStateChanged() {
        Callback callback = getCallback();
        if (callback == null) return;
        maybeNotifyPreparedStateChanged(callback);
        callback.onPlayStateChanged(this);
        callback.onBufferingStateChanged(this, player.getPlaybackState() == Player.STATE_BUFFERING);
        callback.onDurationChanged(this);
        callback.onCurrentPositionChanged(this);
        callback.onBufferedPositionChanged(this);
    }

    private void maybeNotifyPreparedStateChanged(Callback callback) {
        boolean prepared = isPrepared();
        if (prepared != lastReportedPrepared) {
            lastReportedPrepared = prepared;
            callback.onPreparedStateChanged(this);
        }
    }

    private final class PlayerListener implements Player.Listener, SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            setSurface(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            setSurface(null);
        }

        @Override
        public void onEvents(Player player, Player.Events events) {
            if (events.containsAny(Player.EVENT_PLAYBACK_STATE_CHANGED, Player.EVENT_PLAY_WHEN_READY_CHANGED,
                    Player.EVENT_TIMELINE_CHANGED, Player.EVENT_POSITION_DISCONTINUITY)) {
                notifyStateChanged();
            }
            int state = player.getPlaybackState();
            Callback callback = getCallback();
            // Completion is reported once, on the change into the ended state.
            if (state == Player.STATE_ENDED && lastPlaybackState != Player.STATE_ENDED && callback != null) {
                callback.onPlayCompleted(LeanbackPlayerAdapter.this);
            }
            lastPlaybackState = state;
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Callback callback = getCallback();
            if (callback != null) {
                // This stub reports the exception's own message, where the library's adapter gives
                // the text from its error message provider or a localized string built from the
                // context.
                callback.onError(LeanbackPlayerAdapter.this, error.type, error.getMessage());
            }
        }

        /** Width is scaled by the pixel aspect ratio so the surface gets the displayed shape. */
        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            Callback callback = getCallback();
            if (callback != null) {
                int width = Math.round(videoSize.width * videoSize.pixelWidthHeightRatio);
                callback.onVideoSizeChanged(LeanbackPlayerAdapter.this, width, videoSize.height);
            }
        }
    }
}
