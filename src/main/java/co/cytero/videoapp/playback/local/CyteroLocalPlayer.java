/*
 * Runs a video player built on an ExoPlayer instance: it keeps a playback state, reports each
 * state change to one listener, and leaves the actual player work to subclasses through abstract
 * hooks such as startPlayback, pausePlayback and seekPlaybackTo. Calls follow an order. init binds
 * a PlayerView, clears the subtitle stream, calls initPlayback and loads a MediaMetadataRetriever
 * on a background thread. onPrepared then moves the state to PREPARED, and startPlaybackIfNeeded
 * or resume moves it to PLAYING. pause, stop and release end playback. SavedState carries the
 * state and position through a Parcel and seeds the constructor, so a restored position is applied
 * at the first start or resume.
 */
package co.cytero.videoapp.playback.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;

import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.ads.IAdsPlayerConnector;
import co.cytero.videoapp.playback.PlaybackManager;
import co.cytero.videoapp.playback.CyteroPlayer;
import co.cytero.videoapp.util.LogTags;
import co.cytero.videoapp.util.PlaybackState;
import co.cytero.videoapp.util.PlayerUtil;

import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.exoplayer2.ui.PlayerView;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class CyteroLocalPlayer extends CyteroPlayer implements IAdsPlayerConnector {

    protected final static String TAG = LogTags.LOCAL_PLAYBACK;

    /**
     * Current state of the player
     */
    PlaybackState mPlaybackState;

    /**
     * Current surface view
     */
    private volatile PlayerView mPlayerView;

    /**
     * Metadata retriever which is set on setDataSource(..)
     */
    private final MediaMetadataRetriever mMediaMetadataRetriever;

    /**
     * Track URL which is set on init(..)
     */
    private String mCurrentUrl;

    private PlaybackStateChangedListener mPlaybackStateChangedListener;

    BufferingListener mBufferingListener;


    OnPreparedListener mOnPreparedListener;

    OnErrorListener mOnErrorListener;

    OnCompletionListener mOnCompletionListener;


    /**
     * A BehaviorSubject replays the latest rendition list to each new subscriber. Both init and
     * refreshSubtitles push into it.
     */
    private BehaviorSubject<List<HlsMasterPlaylist.Rendition>> mSubtitlesSubject = BehaviorSubject.create();

    {
        // The initializer runs before the constructor body, so the retriever exists before any
        // state is restored.
        mMediaMetadataRetriever = new MediaMetadataRetriever();
    }

    /**
     * A null savedState means a fresh start in IDLE at position 0. Otherwise the saved state and
     * position are used; for example, a saved position of 42000 becomes mInitPosition 42000 and
     * waits for the first start or resume.
     */
    CyteroLocalPlayer(SavedState savedState) {
        mPlaybackState = (savedState == null)
                ? PlaybackState.IDLE
                : savedState.playbackState;
        mInitPosition = (savedState == null)
                ? 0
                : savedState.position;
    }

    public boolean isPlaying() {
        return mPlaybackState.isPlaying();
    }

    public void setPlaybackStateChangedListener(PlaybackStateChangedListener listener) {
        mPlaybackStateChangedListener = listener;
    }

    /**
     * Set bufferingStateChange listener
     *
     * @param bufferingListener
     */
    public void setBufferingListener(BufferingListener bufferingListener) {
        mBufferingListener = bufferingListener;
    }

    /**
     * Set OnPrepareListener which will be notified once stream is ready to play
     *
     * @param preparedListener OnPrepareListener;
     */
    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        mOnPreparedListener = preparedListener;
    }

    /**
     * Set OnErrorListener which will be notified on playback errors
     *
     * @param errorListener
     */
    public void setOnErrorListener(OnErrorListener errorListener) {
        mOnErrorListener = errorListener;
    }

    /**
     * Set OnCompletionListener which will be notified on playback complete
     *
     * @param completionListener
     */
    public void setOnCompletionListener(OnCompletionListener completionListener) {
        mOnCompletionListener = completionListener;
    }

    /**
     * Sends analytics only when the subclass still has a player, using its current position and
     * duration.
     */
    private void sendStopPlayerEvent() {
        SimpleExoPlayer player = getPlayer();
        if (player != null) {
            AnalyticsHelper.videoPlayingStopped(player.getCurrentPosition(), player.getDuration(), true);
        }
    }

    /**
     * The stop event goes out before releasePlayer so the player can still report its position.
     * Listeners are nulled first so no callback reaches them during teardown. Any Throwable,
     * checked or not, is rethrown unchanged through sneakyThrow, and if an earlier step throws,
     * the retriever release is skipped.
     */
    public void release() {
        try {
            sendStopPlayerEvent();

            mOnPreparedListener = null;
            mPlaybackStateChangedListener = null;
            mOnErrorListener = null;
            mOnCompletionListener = null;
            mBufferingListener = null;

            releasePlayer();
            mMediaMetadataRetriever.release();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * If inited return current surface view.
     *
     * @return
     */
    public PlayerView getPlayerView() {
        // Null until init is given a view, and null again after stop.
        return mPlayerView;
    }

    @Override
    public int getVideoPlayerHeight() {
        // Needs a bound view; with none, getPlayerView returns null and this call throws
        // NullPointerException.
        return getPlayerView().getHeight();
    }

    @Override
    public int getVideoPlayerWidth() {
        return getPlayerView().getWidth();
    }

    /**
     * Inits the playback with current player view
     *
     * @param context
     * @param videoItem
     * @param url VOD/CDN url
     */
    public void init(Context context, VideoItem videoItem, String url, String adUrl) {
        // Reuses the last bound view. If there is none, the overload records the url, logs a
        // warning and returns without starting playback.
        init(context, mPlayerView, videoItem, url, adUrl);
    }

    /**
     * Inits the playback with initial position
     *
     * @param context
     * @param playerView
     * @param videoItem
     * @param url VOD/CDN url
     */
    public synchronized void init(Context context, PlayerView playerView, VideoItem videoItem, String url, String adUrl) {
        // Publishes an empty list first, so subscribers drop the previous video's subtitles until
        // onPrepared refreshes them.
        mSubtitlesSubject.onNext(new ArrayList<>());

        // The url is stored before the null-view check, so isUrlSelected can match a url whose
        // playback never started.
        mCurrentUrl = url;
        if (playerView == null) {
            DPLog.wt(LogTags.SURFACE, "Empty surface");
            return;
        }

        DPLog.dt(LogTags.SURFACE, "Init playback with player view [%s]", DPLog.asString(playerView));
        mPlayerView = playerView;

        DPLog.dt(TAG, "Init playback: [%s]", url);
        // The subclass builds and prepares the actual player here. The prepared result comes back
        // later through onPrepared.
        initPlayback(context, videoItem, url, adUrl);

        // Stub videos skip the retriever, so getFrameAt has no source for them.
        if (!PlaybackManager.Companion.isStubVideo(url)) {
            // setDataSource runs off the calling thread. Its failures are only logged, which
            // leaves getFrameAt without a source.
            new Thread(() -> {
                try {
                    // Set the data source off the calling thread
                    mMediaMetadataRetriever.setDataSource(url, new HashMap<>());
                } catch (Exception e) {
                    DPLog.et(TAG, e);
                }
            }).start();
        }
    }

    /**
     * Creates bitmap for video frame
     *
     * @param time frame time position in millis
     * @return video frame
     */
    public Bitmap getFrameAt(long time) {
        DPLog.dt(TAG, "Creating frame for position [%s]", time);
        try {
            // The time is converted from milliseconds to microseconds, for example 1500 ms to
            // 1,500,000 µs. OPTION_CLOSEST_SYNC returns the nearest sync frame, which can differ
            // from the exact time asked for. Any exception gives null.
            Bitmap frame = mMediaMetadataRetriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            DPLog.it(TAG, "Frame: [%s]", frame);
            return frame;
        } catch (Exception exception) {
            DPLog.et(TAG, "Creating frame failed", exception);
            return null;
        }
    }

    public synchronized void onPrepared() {
        DPLog.it(TAG, "PREPARED init position: [%s], playback state: [%s]", mInitPosition, mPlaybackState);

        // Subtitles are refreshed only after PREPARED because the track list is read from the
        // prepared player.
        setPlaybackState(PlaybackState.PREPARED);
        refreshSubtitles();
    }

    public Observable<List<HlsMasterPlaylist.Rendition>> onSubtitlesChanged() {
        return mSubtitlesSubject;
    }

    public void refreshSubtitles() {
        // Passes the current player and the subject to PlayerUtil, which updates the published
        // renditions.
        PlayerUtil.refreshSubtitles(getPlayer(), mSubtitlesSubject);
    }

    /**
     * Should set ready-to-start playback state to underlying player
     *  @param fromBeginning should start playback from the begging
     * @param isLive
     */
    public void startPlaybackIfNeeded(boolean fromBeginning, boolean isLive, boolean isVodOnly) {
        // A PAUSED state keeps the player still and leaves mInitPosition untouched. Otherwise the
        // state becomes PLAYING before any seek or start. When fromBeginning is false, live
        // streams that are not VOD-only jump to the live edge and all others seek to
        // mInitPosition. mInitPosition is then zeroed so a later call does not seek back. When
        // fromBeginning is true, the seek is skipped and mInitPosition stays.
        DPLog.dt(TAG, "startPlaybackIfNeeded, state: [%s], from the beginning: [%s]", mPlaybackState, fromBeginning);

        if (mPlaybackState == PlaybackState.PAUSED) {
            return;
        }

        setPlaybackState(PlaybackState.PLAYING);

        if (!fromBeginning) {
            DPLog.it(TAG, "Should start from [%s]", mInitPosition);
            if (isLive && !isVodOnly) {
                seekToLiveEdge();
            } else {
                seekPlaybackTo(mInitPosition);
            }
            mInitPosition = 0;
        }

        startPlayback();
    }

    /**
     * Called when data source for video is set but not prepared to play.
     */
    public void setPreparingState() {
        setPlaybackState(PlaybackState.PREPARING);
    }

    public synchronized PlaybackState getPlaybackState() {
        return mPlaybackState;
    }

    /**
     * The listener field is copied to a local, so a concurrent release that nulls it cannot break
     * the call between the null check and the call. The listener runs while the lock is held.
     */
    synchronized void setPlaybackState(PlaybackState playbackState) {
        DPLog.vt(TAG, "Setting playback state: [%s] (was %s)", playbackState, mPlaybackState);
        mPlaybackState = playbackState;
        PlaybackStateChangedListener listener = mPlaybackStateChangedListener;
        if (listener != null) {
            listener.onPlaybackStateChanged(playbackState);
        }
    }

    protected abstract void initPlayback(Context context, VideoItem item, String baseUrl, String adUrl);

    public void seekTo(long position) {
        seekPlaybackTo(position);
    }

    /**
     * Stops media and set state to IDLE
     */
    public void stop() {
        // The analytics event comes first, while the player still reports its position. Then the
        // url is cleared, the subclass stops, the view is detached, and the state returns to IDLE
        // last.
        sendStopPlayerEvent();
        DPLog.dt(TAG, "STOP Media player [%s]", getPlayer());

        mCurrentUrl = null;

        stopPlayback();

        clearCurrentPlayerView();

        setPlaybackState(PlaybackState.IDLE);
    }

    /**
     * Pause media and set the given state
     */
    public void forcePause(PlaybackState newPlaybackState) {
        // Unlike pause, this skips the already-paused check, so it always pauses and applies the
        // given state.
        DPLog.it(TAG, "FORCE PAUSE (%s) Media player [%s]", newPlaybackState, getPlayer());
        pausePlayback();
        setPlaybackState(newPlaybackState);
        // Each setPlaybackState call notifies the listener, so it receives the new state twice.
        setPlaybackState(newPlaybackState);

        AnalyticsHelper.videoPlayingPaused();
    }

    /**
     * Pause media and set the given state
     */
    public void pause(PlaybackState newPlaybackState) {
        DPLog.it(TAG, "PAUSE (%s) Media player [%s]", newPlaybackState, getPlayer());

        // If the state is already paused, the method returns early, so neither analytics nor the
        // listener sees a second pause.
        if (mPlaybackState.isPaused()) {
            DPLog.it(TAG, "PAUSE Media player has paused already (but playOnReady flag can be an active)");
            return;
        }

        pausePlayback();
        setPlaybackState(newPlaybackState);

        AnalyticsHelper.videoPlayingPaused();
    }

    /**
     * Resume playback if the player is prepared or should be playing
     */
    public void resumeIfNotPaused() {
        DPLog.it(TAG, "resumeIfNotPaused, state [%s]", mPlaybackState);
        // This acts only in PREPARED or in a state where shouldBePlayed is true. For example, with
        // PREPARED and mInitPosition 30000, it resumes (PLAYING), then seeks to 30000 and resets
        // the position to 0, so the seek happens after startPlayback.
        if (mPlaybackState == PlaybackState.PREPARED || mPlaybackState.shouldBePlayed()) {
            resume();
            if (mInitPosition > 0) {
                seekPlaybackTo(mInitPosition);
                mInitPosition = 0;
            }
        }
    }

    /**
     * Resume playback and set playing state
     */
    public void resume() {
        DPLog.it(TAG, "RESUME Media player [%s]", getPlayer());

        // The player is started before the state becomes PLAYING, so the listener hears PLAYING
        // only after the start request.
        startPlayback();
        setPlaybackState(PlaybackState.PLAYING);

        AnalyticsHelper.videoPlayingResumed();
    }

    protected abstract SimpleExoPlayer getPlayer();

    protected abstract void startPlayback();

    protected abstract void stopPlayback();

    protected abstract void seekPlaybackTo(long position);

    protected abstract void seekToLiveEdge();

    protected abstract void pausePlayback();

    protected abstract void releasePlayer();

    /**
     * The subclass hook is cleared first, then the view lets go of the player, then the reference
     * is dropped. A null view makes this a no-op.
     */
    private void clearCurrentPlayerView() {
        if (mPlayerView != null) {
            DPLog.vt(LogTags.SURFACE, "Clearing current surface");
            setPlaybackPlayerView(null);
            mPlayerView.setPlayer(null);
            mPlayerView = null;
        }
    }

    /**
     * Returns false when nothing is selected, after stop, or when url is null.
     */
    public boolean isUrlSelected(String url) {
        String currentUrl = mCurrentUrl;
        return currentUrl != null && currentUrl.equals(url);
    }

    /**
     * @return serializable object to save player state
     */
    public SavedState getState() {
        // Pairs the current state with the position from getCurrentPosition, for use in the
        // constructor after a restore.
        return new SavedState(mPlaybackState, getCurrentPosition());
    }

    public abstract void setPlaybackPlayerView(PlayerView playerView);

    public abstract void initRawLoopedPlayback(Context context, int rawResId);

    /**
     * Retrieve available qualities
     *
     * @return quality list
     */
    public abstract List<Format> getQualities();

    public abstract void selectQuality(Format quality, boolean manual);

    /**
     * @return selected quality
     */
    public abstract Integer getSelectedQuality();

    /**
     * @return true if player is ready for playback
     */
    public abstract boolean isPlayerReady();

    /**
     * @return true if player is buffering
     */
    public abstract boolean isPlayerBuffering();

    public abstract boolean isLastUrlCheckStatusFailed();

    @Override
    public abstract void onIMAAdsLoaded(AdsManager adsManager);

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the compiler accepts any
        // Throwable. The cast is erased at runtime, so the original throwable is thrown unchanged.
        // The return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    public interface PlaybackStateChangedListener {
        void onPlaybackStateChanged(PlaybackState playbackState);
    }

    public interface BufferingListener {
        /**
         * Reports true when buffering starts and false when it ends.
         */
        void onBufferingStateChanged(boolean buffering);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnErrorListener {
        boolean handleError(Throwable throwable);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * Holds the two values needed to restore a player. Parcel order is state, then position, in
     * both directions.
     */
    public static class SavedState implements Parcelable {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        final PlaybackState playbackState;
        final long position;

        private SavedState(Parcel in) {
            // Reads must follow the order used in writeToParcel, and the state must be
            // Serializable for readSerializable.
            this.playbackState = (PlaybackState) in.readSerializable();
            this.position = in.readLong();
        }

        SavedState(PlaybackState playbackState, long position) {
            this.playbackState = playbackState;
            this.position = position;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeSerializable(playbackState);
            dest.writeLong(this.position);
        }
    }

    /**
     * Package-private, so only types in this package can implement it.
     */
    interface OnVideoSizeChangedListener {

        void onVideoSizeChanged(int width, int height);
    }
}
