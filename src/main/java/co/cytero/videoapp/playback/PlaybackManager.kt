/*
 * Routes video playback to either a local player or a casting target and keeps the two in step.
 * The constructor builds the local player from the factory, wires its state and completion
 * callbacks, and picks a no-op or Chromecast casting manager from a settings flag. Control calls
 * such as toggle, seek, pause and init check `playbackDestination` and go to the matching player.
 * While a player is playing, a handler-driven runnable pushes its position to the progress
 * listener and analytics every 500 ms. Chromecast connect, disconnect and status callbacks move
 * playback between destinations, carry the position across, and publish state to the playback
 * repository. The activity must forward its lifecycle calls so discovery, progress updates and
 * listeners are started, stopped and released.
 */
package co.cytero.videoapp.playback

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import androidx.mediarouter.app.MediaRouteButton
import co.cytero.common.cache.ICacheRepository
import co.cytero.common.playback.ClosedCaptionsHelper
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.AppManager
import co.cytero.core.util.DPLog
import co.cytero.core.util.PlaybackInfoState
import co.cytero.videoapp.MainActivity
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ads.IAdsManager
import co.cytero.videoapp.ads.IAdsPlayerConnector
import co.cytero.videoapp.ads.IPlaybackConnector
import co.cytero.videoapp.ads.UIEvent
import co.cytero.videoapp.data.DataProvider
import co.cytero.videoapp.playback.chromecast.CastingManagerNoop
import co.cytero.videoapp.playback.chromecast.ChromecastListener
import co.cytero.videoapp.playback.chromecast.ChromecastManager
import co.cytero.videoapp.playback.event.ProgressListener
import co.cytero.videoapp.playback.local.PlayerFactory
import co.cytero.videoapp.playback.local.CyteroLocalPlayer
import co.cytero.videoapp.repositories.IPlaybackRepository
import co.cytero.videoapp.util.ApplicationSettings
import co.cytero.videoapp.util.LogTags
import co.cytero.videoapp.util.PlaybackState
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import io.reactivex.Observable
import javax.inject.Inject
import kotlin.jvm.JvmStatic

/**
 * The activity passed in is kept as the `Listener`, and the injected fields are filled in `init`
 * before anything reads them.
 */
class PlaybackManager(
    activity: MainActivity,
    localPlayerState: CyteroLocalPlayer.SavedState?,
    private val playbackDelegate: PlaybackDelegate
) : ChromecastListener,
    IPlaybackConnector, ClosedCaptionsHelper {

    /**
     * Created once in `init`. Local-only calls always reach this player, even while casting.
     */
    val localPlayer: CyteroLocalPlayer

    /**
     * Injected fields are only valid after the `inject` call at the top of `init`.
     */
    @Inject
    lateinit var applicationSettings: ApplicationSettings

    @Inject
    lateinit var mCacheRepository: ICacheRepository

    @Inject
    lateinit var mAdsManager: IAdsManager

    @Inject
    lateinit var mPlaybackRepository: IPlaybackRepository

    /**
     * The private setter writes and publishes to the repository only when the value actually
     * changes, so assigning the same destination again sends nothing.
     */
    var playbackDestination = PlaybackDestination.LOCAL
        private set(dest) {
            if (field != dest) {
                field = dest
                mPlaybackRepository.setPlaybackDestinationState(this.playbackDestination)
            }
        }

    /**
     * Chosen once in `init`. With the no-op manager the Chromecast status listener below returns
     * early on every update.
     */
    private val castingManager: CastingManager

    private var listener: Listener? = null
    private var progressListener: ProgressListener? = null

    /**
     * Set together with `currentVideo` by the init methods and cleared with it in
     * `stopLocalPlayer`. Every watched report passes it to the listener.
     */
    private var currnentChannelId: String = ""

    /**
     * Set by both `initPlayer` overloads and cleared by `stopLocalPlayer`. Its uid decides whether
     * a re-init counts as a video change, and the watched reports depend on it being non-null.
     */
    private var currentVideo : VideoItem? = null

    /**
     * Null unless playback is currently on the cast device.
     */
    @get:Suppress("unused")
    val castingDeviceName: String?
        get() = if (playbackDestination === PlaybackDestination.CAST) {
            castingManager.deviceName
        } else null

    val isPlayingLocally: Boolean
        get() = playbackDestination === PlaybackDestination.LOCAL

    /**
     * Snapshot of the local player's state, of the same type the constructor accepts.
     */
    val localPlayerState: CyteroLocalPlayer.SavedState
        get() {
            val player = localPlayer
            val state = player.state
            return state
        }

    @get:Suppress("unused")
    val playbackState: PlaybackState
        get() = currentPlayer?.playbackState ?: PlaybackState.IDLE

    /**
     * Any destination other than CAST falls back to the local player. The cast branch can be null
     * when the casting manager has no player.
     */
    val currentPlayer: CyteroPlayer?
        get() = when (playbackDestination) {
            PlaybackDestination.LOCAL -> localPlayer
            PlaybackDestination.CAST -> castingManager.player
            else -> localPlayer
        }

    /**
     * Zero when there is no current player.
     */
    val currentPosition: Long
        get() = currentPlayer?.currentPosition ?: 0

    val currentDuration: Long
        get() = currentPlayer?.duration ?: 0

    /**
     * Reflects only the local player's last URL check, whatever the destination.
     */
    val isPlaybackError: Boolean
        get() = localPlayer.isLastUrlCheckStatusFailed

    /**
     * The no-argument `Handler` binds to the looper of the constructing thread, so progress ticks
     * run on that thread.
     */
    private val handler = Handler()
    /**
     * A single instance is kept so `removeCallbacks` can cancel a pending tick.
     */
    private val updateProgressRunnable = UpdateProgressRunnable()

    interface Listener {
        fun onReplayLastVideoRequired()

        // The value passed is a whole number of seconds, because callers divide a millisecond
        // value by 1000.
        fun onVideoWatched(watchedDurationSec: Long, video: VideoItem, channelId: String)

        fun onFetchedVideoDuration(videoUid: String, duration: Long)

        fun onVideoComplete()
    }

    /**
     * `inject` must run first because `applicationSettings` is read further down in this block.
     */
    init {
        CyteroApplication.getInstance().appComponent.inject(this)
        this.listener = activity

        val mainActivity : Context = activity

        val player = PlayerFactory.createPlayer(mainActivity, localPlayerState)

        localPlayer = player

        setupLocalPlayerEvents()

        // When the `playbackV2` flag is set, casting is disabled by the no-op manager.
        if (applicationSettings.playbackV2) {
            castingManager = CastingManagerNoop()
        } else {
            castingManager = ChromecastManager(mainActivity, this)
        }
    }

    /**
     * Starts or stops the progress loop from local state changes, and reports completion of the
     * local video.
     */
    private fun setupLocalPlayerEvents() {
        localPlayer.setPlaybackStateChangedListener(object :
            CyteroLocalPlayer.PlaybackStateChangedListener {
            override fun onPlaybackStateChanged(state: PlaybackState) {
                if (state.isPlaying) {
                    // Restarts the loop so exactly one tick is pending after each playing state.
                    stopProgressUpdates()
                    startProgressUpdates()
                } else {
                    stopProgressUpdates()
                }

                // Local states are published only when local is the destination, so pausing the
                // local player during a cast handoff does not overwrite the cast state.
                if (playbackDestination === PlaybackDestination.LOCAL) {
                    sendPlaybackStateChangedEvent(state)
                }
            }
        })

        localPlayer.setOnCompletionListener(object : CyteroLocalPlayer.OnCompletionListener {
            override fun onCompletion() {
                DPLog.dt(TAG, "onCompletion, listener = %s", listener)
                if (listener != null) {
                    listener!!.onVideoComplete()
                }

                // Runs after `onVideoComplete`, reporting the whole video duration as watched.
                sendVideoFullyWatched()
            }
        })
    }

    fun setOnErrorListener(onErrorListener: CyteroLocalPlayer.OnErrorListener?) {
        localPlayer.setOnErrorListener(onErrorListener)
    }

    /**
     * Reports the full duration in seconds through integer division, so a duration of 125000 is
     * reported as 125. Does nothing when there is no current video or no listener.
     */
    private fun sendVideoFullyWatched() {
        val video = currentVideo
        if (video != null && listener != null) {
            listener!!.onVideoWatched(video.duration / 1000, video, currnentChannelId)
        }
    }

    fun setProgressListener(progressListener: ProgressListener) {
        this.progressListener = progressListener
    }

    /**
     * Resumes device discovery and restarts progress updates only if the current player is already
     * playing.
     */
    fun onActivityStart() {
        castingManager.startDiscover()

        val currentPlayer = this.currentPlayer

        if (currentPlayer != null && currentPlayer.isPlaying) {
            startProgressUpdates()
        }
    }

    /**
     * Pause and stop share the same handling.
     */
    fun onActivityPause(isBackgroundPlaybackEnabled: Boolean) {
        // playback controlled by activity; either we shift it to bg or we pause it
        onActivityStop(isBackgroundPlaybackEnabled)
    }

    /**
     * Without background playback the local player is marked AUTO_PAUSED, which
     * `toggleLocalVideoPlayback` treats as resumable. A cast session is not paused here.
     */
    fun onActivityStop(isBackgroundPlaybackEnabled: Boolean) {
        if (!isBackgroundPlaybackEnabled) {
            localPlayer.pause(PlaybackState.AUTO_PAUSED)
        }

        castingManager.stopDiscover()

        stopProgressUpdates()
    }

    /**
     * Releases the local player and clears both listeners. Nothing here recreates the player.
     */
    fun onActivityDestroy() {
        localPlayer.release()
        castingManager.teardown()
        stopProgressUpdates()

        progressListener = null
        listener = null
    }

    /**
     * Starts progress updates as soon as the local player reports it is prepared.
     */
    fun onLocalPlayerPrepared() {
        localPlayer.onPrepared()
        startProgressUpdates()
    }

    /**
     * The start position is given to both players, so it applies whichever destination plays next.
     */
    @Suppress("unused")
    fun setInitPosition(position: Long) {
        DPLog.dt(TAG, "Set init position: [%s]", position)

        localPlayer.setInitPosition(position)
        castingManager.setPlaybackInitPosition(position)
    }

    /**
     * Clearing `currentVideo` means a later `onVideoChanged` reports nothing for this video.
     */
    fun stopLocalPlayer() {
        currentVideo = null
        currnentChannelId = ""
        localPlayer.stop()
        stopProgressUpdates()
    }

    /**
     * With no current video, both live flags default to false.
     */
    fun startLocalPlaybackIfNeeded() {
        DPLog.checkpoint(TAG)

        // These two flags are passed to the local player in the same order here and in
        // `onChromecastDisconnected`.
        val isLiveEvent = currentVideo?.isLiveEvent ?: false
        val isLiveEventVODAvailable = currentVideo?.isVODLiveEvent ?: false

        localPlayer.startPlaybackIfNeeded(false, isLiveEvent, isLiveEventVODAvailable)
        val state = localPlayer.playbackState
        if (state.isPlaying) {
            startProgressUpdates()
        }
    }

    /**
     * Does nothing while casting or when the delegate has disabled playback.
     */
    fun resumeLocalPlayerIfNeeded() {
        if (isPlayingLocally && playbackDelegate.isPlaybackEnabled) {
            val player = localPlayer

            player.resumeIfNotPaused()

            startProgressUpdates()
        }
    }

    /**
     * Unlike `pauseLocalPlayer`, this pauses the local player whatever the destination is.
     */
    fun forcePauseLocalPlayer(state: PlaybackState) {
        DPLog.vtrace(LogTags.LOCAL_PLAYBACK, 3, "Force pause local player")
        localPlayer.forcePause(state)
        stopProgressUpdates()
    }

    override fun pauseLocalPlayer(state: PlaybackState) {
        if (isPlayingLocally) {
            localPlayer.pause(state)
            stopProgressUpdates()
        }
    }

    fun setLocalPlayerView(playerView: PlayerView) {
        localPlayer.setPlaybackPlayerView(playerView)
    }

    /**
     * Reads the position before `localPlayer.stop()`. The cast session is paused, not stopped, and
     * the local player is stopped in both cases.
     */
    fun onVideoChanged() {
        var prevSessionPos: Long = 0

        // Send the event about currently playing video if the user has watched it at least for 1 second
        when (playbackDestination) {
            PlaybackDestination.LOCAL -> prevSessionPos = localPlayer.currentPosition
            PlaybackDestination.CAST -> {
                prevSessionPos = castingManager.playbackPosition
                castingManager.pause()
            }
        }

        stopProgressUpdates()
        localPlayer.stop()

        val currentVideo = currentVideo

        // A session is reported only after more than 1000 ms of playback. For example, 4500 ms is
        // reported as 4 seconds, while 800 ms is not reported.
        if (currentVideo != null && prevSessionPos > 1000 && listener != null) {
            listener!!.onVideoWatched(prevSessionPos / 1000, currentVideo, currnentChannelId)
        }
    }

    fun toggleVideoPlayback() {
        when (playbackDestination) {
            PlaybackDestination.LOCAL -> toggleLocalVideoPlayback()
            PlaybackDestination.CAST -> castingManager.togglePlayback()
            else -> {
            }
        }
    }

    /**
     * PLAYING pauses the player, and the three resumable states resume it and restart progress.
     * IDLE asks the listener to replay the last video. Every other state falls through to the
     * warning at the end.
     */
    private fun toggleLocalVideoPlayback() {
        val playbackState = localPlayer.playbackState
        if (playbackState != null) {
            when (playbackState) {
                PlaybackState.PLAYING -> {
                    localPlayer.pause(PlaybackState.PAUSED)
                    return
                }
                PlaybackState.PAUSED, PlaybackState.AUTO_PAUSED, PlaybackState.PREPARED -> {
                    localPlayer.resume()
                    startProgressUpdates()
                    return
                }
                PlaybackState.IDLE -> {
                    if (listener != null) {
                        listener!!.onReplayLastVideoRequired()
                    }
                    return
                }
                else -> {
                }
            }
        }

        DPLog.wt(TAG, "Trying to toggle playback in state [%s]", localPlayer.playbackState)
    }

    /**
     * Adds the offset to the current position and clamps at zero but not at the duration. For
     * example, a position of 3000 with a change of -5000 seeks to 0. When casting without a
     * player, nothing happens.
     */
    fun seekBy(changeByMillis: Long) {
        var progress: Long = 0

        when (playbackDestination) {
            PlaybackDestination.LOCAL -> {
                progress = localPlayer.currentPosition + changeByMillis
                if (progress < 0L) {
                    progress = 0
                }
                localPlayer.seekTo(progress)
            }
            PlaybackDestination.CAST -> {
                castingManager.player?.let{
                    progress = it.currentPosition + changeByMillis
                    if (progress < 0) {
                        progress = 0
                    }
                    castingManager.seekTo(progress)
                }
            }
        }
    }

    /**
     * The listener gets the target position at once instead of waiting for the next 500 ms tick.
     * It is dereferenced with `!!`, so `setProgressListener` must have been called first. The seek
     * is also recorded in the repository.
     */
    fun seekTo(progressMillis: Long) {
        when (playbackDestination) {
            PlaybackDestination.LOCAL -> {
                localPlayer.seekTo(progressMillis)
            }
            PlaybackDestination.CAST -> castingManager.seekTo(progressMillis)
        }

        progressListener!!.onProgress(progressMillis) // skip update delay
        mPlaybackRepository.setLastSeek(progressMillis)
    }

    fun isSelectedInLocalPlayer(url: String?): Boolean {
        return localPlayer.isUrlSelected(url)
    }

    /**
     * A null or stub URL reports the video as complete without casting. A new video starts a cast
     * session. Re-initialising the same video only seeks to the moment's time marker and resumes,
     * and only when it is a moment.
     */
    private fun initCasting(video: VideoItem, url: String?, isVideoChanged: Boolean) {
        if (url == null || isStubVideo(url)) {
            DPLog.wt(LogTags.CHROMECAST, "Video [%s] in unplayable, skipping", video.title)
            listener!!.onVideoComplete()
        } else {
            if (isVideoChanged) {
                startCasting()
            }
            else
            {
                currentVideo!!.let{
                    if (it.isMoment) {
                        DPLog.dt(LogTags.CHROMECAST, "Skipping to moment [%s]", it.timeMarker)
                        castingManager.seekTo(it.timeMarkerMs.toLong())
                        castingManager.resume()
                    }
                }
            }
        }
    }

    /**
     * Looks up the channel in the cache by the current channel id and falls back to the video's
     * own channel. If neither exists, nothing is cast.
     */
    private fun startCasting() {
        currentVideo?.let { video ->

            var currentChannel: Channel? =  mCacheRepository.getChannelByUid(currnentChannelId)

            if (currentChannel == null) {
                currentChannel = video.channel
            }

            currentChannel?.let {

                // The connector reports a size of zero, reads position and duration from whichever
                // player is current, and ignores loaded IMA ads.
                castingManager.start(video, it, object : IAdsPlayerConnector {

                    override val videoPlayerWidth: Int get() {
                        return 0
                    }

                    override val videoPlayerHeight: Int get() {
                        return 0
                    }

                    override val currentPosition: Long get() {
                        var position: Long = 0
                        currentPlayer?.let {
                            position = it.currentPosition
                        }
                        return position
                    }

                    override val duration: Long get() {
                        var length: Long = 0
                        currentPlayer?.let {
                            length = it.duration
                        }
                        return length
                    }

                    override fun onIMAAdsLoaded(adsManager: AdsManager) {

                    }
                })
            }

        }
    }

    /**
     * The URL is passed on unchanged. The local player is initialised only when the destination is
     * LOCAL; otherwise the video is sent to casting.
     */
    fun initPlayer(
        video: VideoItem,
        context: Context,
        url: String?,
        urlType: String?,
        channelId: String
    ) {
        DPLog.dtrace(TAG, 3, "Init player for video: [%s]", video.title)

        var isVideoChanged = true

        // A change is assumed when there was no previous video, or when the uids differ.
        currentVideo?.let { isVideoChanged = it.uid != video.uid }

        currentVideo = video
        currnentChannelId = channelId

        when (playbackDestination) {
            PlaybackDestination.LOCAL -> localPlayer.init(context, video, url, urlType)
            PlaybackDestination.CAST -> {
                initCasting(video, url, isVideoChanged)
            }
        }
    }

    /**
     * An empty URL is replaced by the `video/unplayable` marker, which `isStubVideo` recognises,
     * so casting skips it. The local player is always initialised here, even while casting.
     */
    fun initPlayer(
        video: VideoItem, activity: Activity, playerView: PlayerView,
        url: String?, urlType: String, channelId: String
    ) {
        var url = url

        if (TextUtils.isEmpty(url)) {
            url = "video/unplayable"
        }

        DPLog.dtrace(
            TAG,
            5,
            "Init player for video: [%s], url [%s]",
               video.title,
               url
        )

        var isVideoChanged = true

        currentVideo?.let { isVideoChanged = it.uid != video.uid }

        currentVideo = video
        currnentChannelId = channelId

        localPlayer.init(activity.applicationContext, playerView, video, url, urlType)

        if (playbackDestination === PlaybackDestination.CAST) {
            initCasting(video, url, isVideoChanged)
        }
    }

    fun selectQuality(format: Format, isAuto: Boolean) {
        localPlayer.selectQuality(format, isAuto)
    }

    fun getQualities(): List<Format>? {
        return localPlayer.qualities
    }

    fun getSelectedQuality(): Int? {
        return localPlayer.selectedQuality
    }

    /**
     * Stores the video info in the shared playback state. A channel from the data provider takes
     * precedence over a playlist, and if neither is present the stored info is left unchanged.
     */
    fun sendPlaybackEvent(videoItem: VideoItem, series: VideoItem?) {
        val channel = DataProvider.getInstance().channel
        val playlist = DataProvider.getInstance().playlist

        if (channel != null) {
            AppManager.playbackInfoState.videoInfo =
                PlaybackInfoState.VideoInfo(
                    videoItem,
                    channel,
                    series
                )
        } else if (playlist != null) {
            AppManager.playbackInfoState.videoInfo =
                PlaybackInfoState.VideoInfo(
                    videoItem,
                    playlist,
                    series
                )
        }
    }

    /**
     * Builds a throwaway `VideoItem` with type `epg` for the local player only. `currentVideo` and
     * the channel id are not touched, so watched reports and casting do not see this stream.
     */
    fun initLiveChannelPlayer(
        activity: Activity, playerView: PlayerView, title: String,
        url: String, urlType: String
    ) {
        var urlNew = url

        if (TextUtils.isEmpty(url)) {
            urlNew = "video/unplayable"
        }

        DPLog.dtrace(TAG, 5, "Init player for live channel: url [%s]", urlNew)

        val video = VideoItem()
        video.title = title
        video.url = urlNew
        video.urlType = urlType
        video.videoType = "epg"

        localPlayer.init(activity.applicationContext, playerView, video, urlNew, urlType)
    }

    fun initMediaRouteButton(button: MediaRouteButton) {
        castingManager.initMediaRouteButton(button)
    }

    /**
     * With a video loaded, casting starts, but the destination only switches once the status
     * listener sees PLAYING. With no video, the destination switches at once.
     */
    override fun onChromecastConnected() {
        DPLog.dt(TAG, "Chromecast connected")

        castingManager.setOnStatusUpdatedListener(ChromecastStatusListener())

        if (currentVideo != null) {
            mAdsManager.onUiEvent(UIEvent.CHROMECAST_CONNECTED)
            startCasting()
        } else {
            playbackDestination = PlaybackDestination.CAST
        }
    }

    /**
     * The cast position is read before `castingManager.stop()`. A prepared local player is started
     * and then seeked; any other state is seeked and then resumed. Live events skip the seek and
     * keep the live position.
     */
    override fun onChromecastDisconnected() {
        val progress = castingManager.playbackPosition

        castingManager.stop()

        DPLog.dt(
            LogTags.CHROMECAST, "Chromecast disconnected, local player state [%s], progress [%s]",
            localPlayer.playbackState, progress
        )

        val isLiveEvent = currentVideo?.isLiveEvent ?: false
        val isLiveEventVODAvailable = currentVideo?.isVODLiveEvent ?: false

        if (localPlayer.playbackState == PlaybackState.PREPARED) {
            localPlayer.startPlaybackIfNeeded(false, isLiveEvent, isLiveEventVODAvailable)

            if (!isLiveEvent) {
                localPlayer.seekTo(progress)
            }
        } else {
            if (!isLiveEvent) {
                localPlayer.seekTo(progress)
            }
            localPlayer.resume()
        }
        startProgressUpdates()

        // Set last, so the repository is told about LOCAL after local playback has already been
        // restarted.
        playbackDestination = PlaybackDestination.LOCAL
    }

    /**
     * Removing the runnable first keeps at most one tick pending. The first tick arrives 500 ms
     * later.
     */
    private fun startProgressUpdates() {
        stopProgressUpdates()

        handler.postDelayed(updateProgressRunnable, PROGRESS_UPDATE_INTERVAL.toLong())
    }

    private fun stopProgressUpdates() {
        handler.removeCallbacks(updateProgressRunnable)
    }

    private fun sendPlaybackStateChangedEvent(playbackState: PlaybackState) {
        mPlaybackRepository.setPlaybackState(playbackState)
    }

    /**
     * Reacts only when the casting manager is a `ChromecastManager` whose player has a media
     * status.
     */
    inner class ChromecastStatusListener : RemoteMediaClient.Listener {

        override fun onStatusUpdated() {
            if (castingManager !is ChromecastManager) {
                return
            }
            val castingPlayer = castingManager as ChromecastManager

            castingPlayer.player?.let { cyteroChromecastPlayer ->

                cyteroChromecastPlayer.mediaStatus?.let { mediaStatus ->

                    DPLog.it(
                        LogTags.CHROMECAST, "Media status updated. player state=[%s]",
                        mediaStatus.playerState
                    )

                    when (mediaStatus.playerState) {
                        MediaStatus.PLAYER_STATE_PLAYING -> {
                            DPLog.it(LogTags.CHROMECAST, "Chromecast is PLAYING")
                            // PLAYING while the destination is still LOCAL is the handoff case.
                            // The local player is paused as INACTIVE and the cast player takes
                            // over its position. Otherwise the cast player seeks to its configured
                            // start position.
                            if (playbackDestination === PlaybackDestination.LOCAL) {
                                localPlayer.pause(PlaybackState.INACTIVE)
                                cyteroChromecastPlayer.seekTo(localPlayer.currentPosition)
                            } else {
                                cyteroChromecastPlayer.seekToInitPosition()
                            }

                            playbackDestination = PlaybackDestination.CAST

                            startProgressUpdates()

                            // Reports the duration the cast player now knows for the current
                            // video.
                            currentVideo?.uid?.let { uid ->

                                if (listener != null) {
                                    listener!!.onFetchedVideoDuration(
                                        uid,
                                        cyteroChromecastPlayer.duration
                                    )
                                }
                            }

                            sendPlaybackStateChangedEvent(PlaybackState.PLAYING)
                        }
                        MediaStatus.PLAYER_STATE_PAUSED -> {
                            DPLog.it(LogTags.CHROMECAST, "Chromecast is PAUSED")
                            stopProgressUpdates()
                            // Progress stops on any pause, but the PAUSED state is published only
                            // while casting.
                            if (playbackDestination === PlaybackDestination.CAST) {
                                sendPlaybackStateChangedEvent(PlaybackState.PAUSED)
                            }
                        }
                        MediaStatus.PLAYER_STATE_IDLE -> {
                            val idleReason = mediaStatus.idleReason
                            DPLog.it(LogTags.CHROMECAST, "Chromecast is IDLE (reason %d)", idleReason)

                            // Only a finished idle counts as completion. Other idle reasons are
                            // just logged.
                            if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                                // Report playback completion to analytics
                                AnalyticsHelper.videoPlayingCompleted(
                                    cyteroChromecastPlayer.currentPosition,
                                    cyteroChromecastPlayer.duration
                                )

                                if (listener != null) {
                                    listener!!.onVideoComplete()
                                }

                                sendVideoFullyWatched()
                            }
                        }
                        else -> DPLog.it(
                            LogTags.CHROMECAST, "Chromecast changed state: [%s]",
                            mediaStatus.playerState
                        )
                    }
                }
            }
        }

        /**
         * The remaining callbacks only log a checkpoint.
         */
        override fun onMetadataUpdated() {
            DPLog.checkpoint(TAG)
        }

        override fun onQueueStatusUpdated() {
            DPLog.checkpoint(TAG)
        }

        override fun onPreloadStatusUpdated() {
            DPLog.checkpoint(TAG)
        }

        override fun onSendingRemoteMediaRequest() {
            DPLog.checkpoint(TAG)
        }

        override fun onAdBreakStatusUpdated() {
            DPLog.checkpoint(TAG)
        }
    }

    override fun onSubtitlesChanged(): Observable<List<HlsMasterPlaylist.Rendition>> {
        return localPlayer.onSubtitlesChanged()
    }

    override fun refreshSubtitles() {
        localPlayer.refreshSubtitles()
    }

    /**
     * Each tick reads the current player and forwards its position to the listener and analytics.
     * It reposts itself only while that player is playing, so the chain ends on pause until a
     * state change or resume calls `startProgressUpdates` again.
     */
    private inner class UpdateProgressRunnable : Runnable {

        override fun run() {
            val currentPlayer = currentPlayer

            if (currentPlayer!!.isAlive) {
                val progress = currentPlayer.currentPosition
                if (progressListener != null) {
                    progressListener!!.onProgress(progress)
                }

                AnalyticsHelper.videoPlayingInProgress(progress)

                if (currentPlayer.isPlaying) {
                    handler.postDelayed(this, PROGRESS_UPDATE_INTERVAL.toLong())
                }
            }
        }
    }

    /**
     * A ready player triggers the callback at once. A buffering player is put back into its
     * preparing state. Otherwise nothing happens.
     */
    fun updatePlaybackState(preparedListener: CyteroLocalPlayer.OnPreparedListener) {
        // we should notify UI about current local player state
        if (localPlayer.isPlayerReady) {
            preparedListener.onPrepared()
        } else if (localPlayer.isPlayerBuffering) {
            localPlayer.setPreparingState()
        }
    }

    companion object {
        private val TAG = LogTags.PLAYBACK
        private const val PROGRESS_UPDATE_INTERVAL = 500

        /**
         * True for a null or empty URL and for the three marker strings the init methods and
         * callers use in place of a playable URL.
         */
        @JvmStatic
        fun isStubVideo(url: String?): Boolean {
            return TextUtils.isEmpty(url)
                    || "video/unplayable" == url
                    || "video/private" == url
                    || "video/geoblocked" == url
        }
    }
}
