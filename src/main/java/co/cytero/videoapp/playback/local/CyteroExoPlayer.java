/*
 * Plays video through ExoPlayer for the local player base class: each initPlayback or
 * initRawLoopedPlayback call releases any previous player, then builds a fresh data source
 * factory, track selector and player, then prepares a media source chosen from the container hint
 * or the url. A url that fails the check is swapped for a bundled stub clip, an error text is
 * shown over the video and the failure goes to analytics. Two listeners watch each player:
 * StateListener maps ExoPlayer states onto the base class's playback state, buffering, completion
 * and error callbacks, and InitListener applies the stored video quality on the ready state that
 * ends preparation. The quality field holds 0 for automatic selection or a target height in
 * pixels, and it is reloaded from preferences whenever a player is created.
 */
package co.cytero.videoapp.playback.local;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import co.cytero.common.data.UrlCheckState;
import co.cytero.common.data.UrlUtils;
import co.cytero.common.utils.Prefs;
import co.cytero.core.analytics.AnalyticsHelper;
import co.cytero.core.analytics.FailedReason;
import co.cytero.core.api.model.Playlist;
import co.cytero.core.api.model.VideoGroup;
import co.cytero.core.api.model.VideoItem;
import co.cytero.core.data.video.UrlData;
import co.cytero.core.util.DPLog;
import co.cytero.videoapp.R;
import co.cytero.videoapp.CyteroApplication;
import co.cytero.videoapp.data.DataProvider;
import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager;
import co.cytero.videoapp.playback.closedcaptions.CyteroTrackSelector;
import co.cytero.videoapp.playback.local.exoplayer.EventListenerAdapter;
import co.cytero.videoapp.playback.local.exoplayer.EventLogger;
import co.cytero.videoapp.playback.local.exoplayer.VideoQuality;
import co.cytero.videoapp.ui.view.FailedPlaybackTextView;
import co.cytero.videoapp.util.PlaybackState;
import co.cytero.videoapp.util.PlayerUtil;

import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Local ExoPlayer implementation
 */
public class CyteroExoPlayer extends CyteroLocalPlayer {
    /**
     * Set on each playback init by beforeInitPlayback and cleared by releasePlayer;
     * StateListener.onPlayerError checks it to choose between replaying through initPlayback and
     * reporting completion.
     */
    private Context mContext;
    private SimpleExoPlayer mPlayer;
    /**
     * Computed once in the constructor and reused by every HTTP data source factory built for
     * media.
     */
    private String mUserAgent;
    /**
     * Rebuilt on each init after mContext is set, because the factory captures the context.
     */
    private DataSource.Factory mMediaDataSourceFactory;
    private Handler mMainHandler;
    /**
     * Receives both player events and media source load events.
     */
    private EventLogger mEventLogger = new EventLogger();
    private ExtractorsFactory mExtractorsFactory;
    /**
     * The same instance serves every player this object creates, so its remembered state carries
     * over until the new player reports one.
     */
    private StateListener mStateListener = new StateListener();
    /**
     * Registered on every new player and acts only while the playback state is still PREPARING.
     */
    private InitListener mInitListener = new InitListener();
    /**
     * Recreated with each player and handed to mClosedCaptionsManager, so captions and quality
     * overrides go through one selector.
     */
    private CyteroTrackSelector trackSelector;
    @Inject
    public ClosedCaptionsManager mClosedCaptionsManager;
    /**
     * 0 means automatic selection and any other value is a target video height in pixels; null
     * while no player exists.
     */
    private Integer quality = null;
    /**
     * Result of the most recent url check; null until initPlayback has run once.
     */
    private UrlCheckState lastUrlCheckState = null;

    /**
     * Bundled asset prepared in place of a url that fails the check, so the view still has a
     * player behind the error text.
     */
    public static final String STUB_VIDEO_FAIL_PLAYBACK_URL = "asset:///video/failplayback.mp4";

    /**
     * Shared by all instances and given to both the player and the media data source factory.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(null).build();

    CyteroExoPlayer(Context context, SavedState savedState) {
        super(savedState);
        mUserAgent = Util.getUserAgent(context, "ExoDemo");
        // Fills mClosedCaptionsManager, which createPlayer dereferences, so it must run before any
        // playback init.
        CyteroApplication.getInstance().getAppComponent().inject(this);
        // Bound to the constructing thread's looper; media source events for EventLogger are
        // delivered on it.
        mMainHandler = new Handler();
        mExtractorsFactory = new DefaultExtractorsFactory();
    }

    @Override
    protected SimpleExoPlayer getPlayer() {
        return mPlayer;
    }

    @Override
    public boolean isAlive() {
        return mPlayer != null;
    }

    @Override
    protected void releasePlayer() {
        DPLog.itrace(TAG, 5, "Release local player");

        // With no player, only the context is cleared.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.removeListener(mEventLogger);
            mPlayer.removeListener(mStateListener);
            mPlayer.release();
            mPlayer = null;
            // Clearing it makes the next createPlayer read the preference again, dropping a
            // quality chosen for the previous video.
            quality = null;
        }
        mContext = null;
    }

    private void createPlayer() {
        // Falls back to 0, automatic, when nothing is stored; InitListener applies the value once
        // the stream is ready.
        quality = Prefs.getInt(Prefs.Keys.DefaultVideoQuality, 0);

        AdaptiveTrackSelection.Factory adaptiveTrackSelection = new AdaptiveTrackSelection.Factory();
        trackSelector = new CyteroTrackSelector(mClosedCaptionsManager, adaptiveTrackSelection);
        mClosedCaptionsManager.setSelector(trackSelector);

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(
                mContext);
        mPlayer =
                new SimpleExoPlayer.Builder(mContext, renderersFactory)
                        .setLoadControl(new DefaultLoadControl())
                        .setBandwidthMeter(BANDWIDTH_METER)
                        .setTrackSelector(trackSelector).build();

        // InitListener is added first; it and StateListener both react to the same READY state,
        // and InitListener's check needs PREPARING, which StateListener replaces with PREPARED.
        mPlayer.addListener(mInitListener);
        mPlayer.addListener(mEventLogger);
        mPlayer.addListener(mStateListener);
    }

    /**
     * Builds a Widevine session manager whose license requests go to the config's license url with
     * the auth token as a header. Returns null for a null config, or when FrameworkMediaDrm cannot
     * be created, in which case the exception is only logged.
     */
    private DrmSessionManager createDrmSessionManager(final UrlData.DrmConfig drmConfig) {
        if (drmConfig == null) {
            return null;
        }
        DrmSessionManager drmSessionManager = null;
        try {
            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
            dataSourceFactory.setUserAgent("user-agent");
            // Auth token is passed to the license server as a request header
            dataSourceFactory.setDefaultRequestProperties(new HashMap<String, String>() {{
                put("customdata", drmConfig.getAuthToken());
            }});
            HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(drmConfig.getLicenseUrl(), dataSourceFactory);

            DefaultDrmSessionManager.Builder drmSessionManagerBuilder = new DefaultDrmSessionManager.Builder()
                    .setKeyRequestParameters(null)
                    .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, new ExoMediaDrm.AppManagedProvider(
                            FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID)));
            drmSessionManager = drmSessionManagerBuilder.build(drmCallback);
        } catch (UnsupportedDrmException e) {
            DPLog.e("Cannot create DRM session manager", e);
        }
        return drmSessionManager;
    }

    /**
     * Every playback init passes through here: the old player is torn down first, then the context
     * is stored before the data source factory and player that need it are built.
     */
    private void beforeInitPlayback(Context context) {
        releasePlayer();

        mContext = context;
        mMediaDataSourceFactory = buildDataSourceFactory();
        createPlayer();
    }

    @Override
    public List<Format> getQualities() {
        // Uses the current player and selector, both null before the first init.
        return PlayerUtil.getQualities(mPlayer, trackSelector);
    }

    @Override
    public Integer getSelectedQuality() {
        return quality;
    }

    @Override
    public void selectQuality(Format quality, boolean auto) {
        // Reads quality.height only when auto is false; a 720 px format stores 720, auto stores 0.
        this.quality = auto ? 0 : quality.height;
        bindTrackSelector(quality, auto);
    }

    @Override
    public boolean isPlayerReady() {
        // Answers from the last state StateListener saw rather than querying the player.
        return mStateListener.lastPlaybackState == ExoPlayer.STATE_READY;
    }

    @Override
    public boolean isPlayerBuffering() {
        return mStateListener.lastPlaybackState == ExoPlayer.STATE_BUFFERING;
    }

    /**
     * Changes selection only when PlayerUtil resolves the format to a renderer, group and track;
     * otherwise the selector is left as it was, even though selectQuality has already updated the
     * quality field.
     */
    private void bindTrackSelector(Format format, boolean auto) {
        VideoQuality selectedQuality = PlayerUtil.getSelectedVideoQuality(mPlayer, trackSelector, format);
        if (selectedQuality != null) {
            DefaultTrackSelector.ParametersBuilder parametersBuilder
                    = trackSelector.getParameters().buildUpon();
            if (auto) {
                // Automatic mode drops any override on the video renderer so adaptive selection
                // takes over again.
                parametersBuilder.clearSelectionOverrides(selectedQuality.getRenderIndex());
            } else {
                // Manual mode pins one track of the resolved group on that renderer.
                DefaultTrackSelector.SelectionOverride selectionOverride =
                        new DefaultTrackSelector.SelectionOverride(
                                selectedQuality.getGroupIndex(),
                                selectedQuality.getSelectedTrack());
                parametersBuilder.setSelectionOverride(
                        selectedQuality.getRenderIndex(),
                        selectedQuality.getVideoTrackGroup(),
                        selectionOverride);
            }
            // Building from the current parameters keeps every other setting unchanged.
            trackSelector.setParameters(parametersBuilder.build());
        }
    }

    @Override
    public boolean isLastUrlCheckStatusFailed() {
        // False before any check has run, true for any result other than CORRECT.
        return lastUrlCheckState != null && UrlCheckState.CORRECT != lastUrlCheckState;
    }

    @Override
    protected void initPlayback(Context context, VideoItem videoItem, String url, String container) {
        DPLog.d("initPlayback called for url: " + url);
        setPlaybackState(PlaybackState.PREPARING);

        // Stored before the player is rebuilt so isLastUrlCheckStatusFailed reflects this url.
        UrlCheckState urlCheckState = lastUrlCheckState = UrlUtils.checkUrl(url);
        if (urlCheckState != UrlCheckState.CORRECT) {
            FailedReason failedReason = UrlUtils.getFailedReason(urlCheckState);
            // Only states that map to a reason are reported; the channel is preferred over the
            // playlist, and without an item the provider's current video is used.
            if (failedReason != null) {
                VideoGroup channel = DataProvider.getInstance().getChannel();
                Playlist playlist = DataProvider.getInstance().getPlaylist();
                VideoItem video = videoItem != null ? videoItem : DataProvider.getInstance().getCurrentVideo();
                AnalyticsHelper.failedPlayback(video, channel == null ? playlist : channel, failedReason);
            }
        }

        // Runs after the url check, so a failing url still gets a fresh player to show the stub
        // clip.
        beforeInitPlayback(context);
        Uri uri = null;
        UrlData.DrmConfig drmConfig = null;
        // DRM settings come only from the item; a null item, as in the error replay from
        // StateListener, plays without DRM.
        if (urlCheckState == UrlCheckState.CORRECT) {
            uri = Uri.parse(url);
            if (videoItem != null) {
                drmConfig = videoItem.getDrmConfig();
            }
        } else {
            uri = Uri.parse(STUB_VIDEO_FAIL_PLAYBACK_URL);
        }
        MediaSource mediaSource = buildMediaSource(uri, container, drmConfig);
        mPlayer.prepare(mediaSource);
        // Only real urls count as a started playback; the stub clip is not reported.
        if (UrlCheckState.CORRECT == urlCheckState) {
            AnalyticsHelper.onInitPlayback();
        }

        // The extra container is looked up in the player view's parent; with no player view
        // nothing below runs.
        ViewParent parent = getPlayerView() != null ? getPlayerView().getParent() : null;
        if (parent instanceof ViewGroup) {
            FrameLayout extraView = ((ViewGroup) parent).findViewById(R.id.video_extra_container);
            if (extraView != null) {
                // Refreshed on every init, so an error left from an earlier url is hidden again
                // once a correct url loads.
                refreshErrorState(urlCheckState, extraView);
                initSubtitlesView(extraView);
            }
        }
    }

    private void initSubtitlesView(ViewGroup container) {
        SubtitleView subtitleView = container.findViewById(R.id.subtitles);
        PlayerUtil.initSubtitleView(mPlayer, subtitleView);
    }

    /**
     * Three failure states get their own message; every other state, including CORRECT, hides the
     * error.
     */
    private void refreshErrorState(UrlCheckState urlCheckState, ViewGroup container) {
        DPLog.d("Show error state " + urlCheckState);
        FailedPlaybackTextView textView = container.findViewById(R.id.playback_failed);
        if (textView == null) {
            return;
        }
        switch (urlCheckState) {
            case UNPLAYBLE:
                textView.showError(R.string.playback_failed_unplayble);
                break;
            case PRIVATE:
                textView.showError(R.string.playback_failed_payment);
                break;
            case GEOBLOCKING:
                textView.showError(R.string.playback_failed_geoblocking);
                break;
            default:
                textView.hideError();
        }
    }

    /**
     * Plays a raw app resource on endless repeat, starting at once, with no url check, DRM or
     * analytics.
     */
    @Override
    public void initRawLoopedPlayback(Context context, int rawResId) {
        beforeInitPlayback(context);

        Uri uri = RawResourceDataSource.buildRawResourceUri(rawResId);

        final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(context);
        try {
            // A failure to open is only logged, and preparation still goes ahead.
            rawResourceDataSource.open(new DataSpec(uri));
        } catch (RawResourceDataSource.RawResourceDataSourceException e) {
            DPLog.e(e);
        }

        // Hands back the one data source opened above rather than creating a new one per request.
        DataSource.Factory factory = new DataSource.Factory() {

            @Override
            public DataSource createDataSource() {
                return rawResourceDataSource;
            }
        };

        MediaSource audioSource = new ProgressiveMediaSource
                .Factory(factory)
                .setExtractorsFactory(mExtractorsFactory)
                .createMediaSource(uri);
        audioSource.addEventListener(mMainHandler, mEventLogger);

        // Set before prepare so the clip starts and loops as soon as it is ready.
        mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
        mPlayer.setPlayWhenReady(true);
        mPlayer.prepare(audioSource);
    }

    /**
     * Init media source based on the format
     *
     * @param uri       uri
     * @param container container
     * @param drmConfig drm config
     * @return media source
     */
    private MediaSource buildMediaSource(Uri uri, String container, UrlData.DrmConfig drmConfig) {
        // The container hint wins; otherwise the type is inferred from the last path segment, and
        // a non-empty enc query parameter overrides that, e.g. enc=m3u8 is inferred from ".m3u8"
        // and gives TYPE_HLS.
        int type;
        if ("hls".equalsIgnoreCase(container)) {
            type = C.TYPE_HLS;
        } else if ("dash".equalsIgnoreCase(container)) {
            type = C.TYPE_DASH;
        } else {
            type = Util.inferContentType(uri.getLastPathSegment());
            String uriEnc = uri.getQueryParameter("enc");
            if (!TextUtils.isEmpty(uriEnc)) {
                type = Util.inferContentType("." + uriEnc);
            }
        }

        // Null when there is no config, and still null if creation failed.
        DrmSessionManager drmSessionManager = null;
        if (drmConfig != null) {
            drmSessionManager = createDrmSessionManager(drmConfig);
        }

        // Only DASH, HLS and progressive sources are built; any other inferred type, such as
        // SmoothStreaming, throws IllegalStateException out of initPlayback.
        switch (type) {
            case C.TYPE_DASH:
                DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(mMediaDataSourceFactory);
                // DASH uses the same factory for manifests and segments, and unlike the other
                // branches attaches no event listener.
                return (new DashMediaSource.Factory(dashChunkSourceFactory, mMediaDataSourceFactory))
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(new MediaItem.Builder().setUri(uri).build());

            case C.TYPE_HLS:
                DPLog.dt(TAG, "HLS source: [%s]", uri);
                MediaSource hlsSource = (new HlsMediaSource.Factory(mMediaDataSourceFactory))
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(new MediaItem.Builder().setUri(uri).build());
                hlsSource.addEventListener(mMainHandler, mEventLogger);
                return hlsSource;

            case C.TYPE_OTHER:
                DPLog.dt(TAG, "OTHER source: [%s]", uri);
                // 1048576 bytes is 1 MiB loaded between checks of whether loading should continue.
                MediaSource videoSource = new ProgressiveMediaSource
                        .Factory(mMediaDataSourceFactory, mExtractorsFactory)
                        .setContinueLoadingCheckIntervalBytes(1048576)
                        .setDrmSessionManager(drmSessionManager)
                        .createMediaSource(new MediaItem.Builder().setUri(uri).build());
                videoSource.addEventListener(mMainHandler, mEventLogger);
                return videoSource;

            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Wraps the HTTP factory so non-HTTP uris such as the asset stub are served too, with
     * transfers reported to the shared bandwidth meter.
     */
    private DataSource.Factory buildDataSourceFactory() {
        return new DefaultDataSourceFactory(
                mContext,
                BANDWIDTH_METER,
                buildHttpDataSourceFactory());
    }

    private HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSource.Factory()
                .setUserAgent(mUserAgent);
    }

    @Override
    protected void startPlayback() {
        // Calls before init or after stop are ignored, as in the other transport methods below.
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    protected void stopPlayback() {
        if (mPlayer != null) {
            // Stopping releases the player entirely, so isAlive turns false and playback needs a
            // new init.
            releasePlayer();
        }
    }

    @Override
    protected void pausePlayback() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    protected void seekPlaybackTo(long positionMs) {
        if (mPlayer != null) {
            mPlayer.seekTo(positionMs);
        }
    }

    @Override
    protected void seekToLiveEdge() {
        if (mPlayer != null) {
            // For a live stream the default position is the live edge.
            mPlayer.seekToDefaultPosition();
        }
    }

    @Override
    public void setPlaybackPlayerView(PlayerView playerView) {
        // Does nothing before init; since each init makes a new player, the view has to be
        // attached again after it.
        if (mPlayer != null) {
            playerView.setPlayer(mPlayer);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (mPlayer == null) {
            // 0 without a player; with one, the player's own value is returned as is.
            return 0;
        }
        return mPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (mPlayer == null) {
            return 0;
        }
        // Can be C.TIME_UNSET while the duration is still unknown.
        return mPlayer.getDuration();
    }

    @Override
    public void onIMAAdsLoaded(AdsManager adsManager) {
        // nothing
    }

    /**
     * Turns player state changes into base-class callbacks and analytics and remembers the last
     * state for isPlayerReady and isPlayerBuffering.
     */
    private class StateListener extends EventListenerAdapter {
        /**
         * Starts at 0, which matches none of ExoPlayer's states (1 to 4), and is never reset
         * between players.
         */
        int lastPlaybackState = 0;

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            DPLog.checkpoint(TAG);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            DPLog.it(TAG, "onLoadingChanged: [%s]", isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            DPLog.it(TAG, "onPlayerStateChanged: [%s]", playbackStateToString(playbackState));
            switch (playbackState) {
                // Buffering counts as a pause for analytics and is forwarded to the buffering
                // listener.
                case ExoPlayer.STATE_BUFFERING:
                    AnalyticsHelper.videoPlayingPaused();
                    if (mBufferingListener != null) {
                        mBufferingListener.onBufferingStateChanged(true);
                    }
                    break;

                case ExoPlayer.STATE_READY:
                    // Only the READY that ends preparation moves PREPARING to PREPARED and fires
                    // the prepared callback.
                    if (mPlaybackState == PlaybackState.PREPARING) {
                        setPlaybackState(PlaybackState.PREPARED);
                        if (mOnPreparedListener != null) {
                            mOnPreparedListener.onPrepared();
                        }
                    }

                    // Returning from buffering or idle with playWhenReady set is reported as
                    // resumed; a READY while paused is not.
                    if (lastPlaybackState == ExoPlayer.STATE_BUFFERING || lastPlaybackState == ExoPlayer.STATE_IDLE) {
                        final Player player = getPlayer();
                        boolean playing = player != null && player.getPlayWhenReady();
                        if (playing) {
                            AnalyticsHelper.videoPlayingResumed();
                        }
                    }
                    if (mBufferingListener != null) {
                        mBufferingListener.onBufferingStateChanged(false);
                    }
                    break;

                case ExoPlayer.STATE_ENDED:
                    // Reports the final position and duration before notifying the completion
                    // listener.
                    AnalyticsHelper.videoPlayingCompleted(mPlayer.getCurrentPosition(), mPlayer.getDuration());
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion();
                    }
                    break;
            }

            lastPlaybackState = playbackState;
        }

        private String playbackStateToString(int playbackState) {
            switch (playbackState) {
                case ExoPlayer.STATE_IDLE:
                    return "IDLE";
                case ExoPlayer.STATE_BUFFERING:
                    return "BUFFERING";
                case ExoPlayer.STATE_READY:
                    return "READY";
                case ExoPlayer.STATE_ENDED:
                    return "ENDED";
                default:
                    return "Unknown state: " + playbackState;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // An error listener that returns true takes over. Otherwise, while a context is held,
            // playback restarts through initPlayback with a fixed placeholder url and no item;
            // without a context the error ends playback as a completion.
            if (mOnErrorListener == null || !mOnErrorListener.handleError(error)) {
                if (mContext != null) {
                    initPlayback(mContext, null, "video/unplayable", null);
                } else {
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion();
                    }
                }
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            DPLog.checkpoint();
        }
    }

    /**
     * Applies the stored quality on the READY that ends preparation, once the available formats
     * are known.
     */
    private class InitListener extends EventListenerAdapter {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == ExoPlayer.STATE_READY && mPlaybackState == PlaybackState.PREPARING) {
                if (quality != null) {
                    // Quality 0 binds automatic selection as bind(0, true), while 1080 pins the
                    // format PlayerUtil finds for 1080 px.
                    bind(quality, quality == 0);
                }
            }
        }

        /**
         * Does nothing without a selector, without parameters, or when no listed format matches
         * the height.
         */
        private void bind(int heightPx, boolean auto) {
            if (trackSelector == null) {
                return;
            }

            if (trackSelector.getParameters() != null) {
                List<Format> qualities = getQualities();
                Format qualityToSelect = PlayerUtil.findQuality(heightPx, qualities);
                if (qualityToSelect != null) {
                    bindTrackSelector(qualityToSelect, auto);
                }
            }
        }

    }
}
