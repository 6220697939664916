/*
 * Wraps one SimpleExoPlayer, built with a caption-aware track selector, and republishes its
 * lifecycle as RxJava streams. Callers first pass a configuration block to initWithPlayer, which
 * also attaches the listener, and then call prepare with a media source. The listener turns
 * ExoPlayer playback states into playerStateSubject values and turns errors into
 * playerEventSubject events. The first READY after prepare triggers a subtitle refresh and a video
 * quality choice, and is reported as PREPARED; later ones are reported as READY. Subtitle
 * renditions flow through mSubtitlesSubject, which starts with an empty list.
 */
package co.cytero.common.playback

import co.cytero.common.utils.Prefs
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.data.entity.playback.TrackGroupArrayWrapper
import co.cytero.core.data.playback.player.LocalVideoPlayer
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.playback.closedcaptions.ClosedCaptionsManager
import co.cytero.videoapp.playback.closedcaptions.CyteroTrackSelector
import co.cytero.videoapp.util.PlayerUtil

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.SubtitleView

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class ExoPlayerContainer {

    val TAG = "ExoPlayerContainer"

    @Inject
    lateinit var closedCaptionManager: ClosedCaptionsManager

    private val trackSelector: CyteroTrackSelector
    private val mPlayer: SimpleExoPlayer
    private val mSubtitlesSubject = BehaviorSubject.create<List<HlsMasterPlaylist.Rendition>>()
    /**
     * Set by prepare and cleared on the next STATE_READY, so only that one transition emits
     * PREPARED and runs subtitle and quality setup.
     */
    private var mIsPreparing = false
    private val playerEventSubject = PublishSubject.create<PlayerEvent>()
    /**
     * Seeded with IDLE so new subscribers get a value at once, and the first state callback has a
     * previousState to compare against.
     */
    private val playerStateSubject = BehaviorSubject.createDefault<PlayerState>(PlayerState.IDLE)

    init {
        // Injection must run before the selector is built, because CyteroTrackSelector takes
        // closedCaptionManager and reading an unset lateinit throws.
        CyteroApplication.getInstance().appComponent.inject(this)
        trackSelector = CyteroTrackSelector(closedCaptionManager)
        mPlayer = SimpleExoPlayer.Builder(CyteroApplication.getInstance())
                .setTrackSelector(trackSelector)
                .build()
    }

    /**
     * The block sees the player before the listener is attached and before subtitles are seeded
     * empty; each call adds another listener.
     */
    fun initWithPlayer(initWithPlayer: (SimpleExoPlayer) -> Unit) {
        initWithPlayer.invoke(mPlayer)
        mSubtitlesSubject.onNext(emptyList())
        mPlayer.addListener(object : Player.EventListener {
            override fun onSeekProcessed() {}

            override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            }

            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}

            override fun onLoadingChanged(isLoading: Boolean) {}

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Read before any onNext, so the resume check below compares against the state
                // being left rather than the new one.
                val previousState = playerStateSubject.value
                DPLog.it(TAG, "onPlayerStateChanged: from  [%s] to [%s]", previousState, playbackStateToString(playbackState))
                when (playbackState) {
                    Player.STATE_IDLE -> {
                        playerStateSubject.onNext(PlayerState.IDLE)
                    }
                    Player.STATE_BUFFERING -> {
                        AnalyticsHelper.videoPlayingPaused()
                        playerStateSubject.onNext(PlayerState.BUFFERING)
                    }
                    Player.STATE_READY -> {
                        // Resume is reported only when coming out of IDLE or BUFFERING with
                        // playWhenReady set, so a prepared but paused player reaching READY
                        // reports nothing.
                        if (previousState in listOf(PlayerState.IDLE, PlayerState.BUFFERING) && mPlayer.playWhenReady)
                            AnalyticsHelper.videoPlayingResumed()

                        // Subtitles and quality are applied once, when track info first exists
                        // after prepare; PREPARED is emitted after both, so its subscribers see
                        // the overrides already set.
                        if (mIsPreparing) {
                            refreshSubtitles()
                            selectQuality()
                            playerStateSubject.onNext(PlayerState.PREPARED)
                            mIsPreparing = false
                        } else {
                            playerStateSubject.onNext(PlayerState.READY)
                        }
                    }
                    Player.STATE_ENDED -> {
                        AnalyticsHelper.videoPlayingCompleted(mPlayer.currentPosition, mPlayer.duration)
                        playerStateSubject.onNext(PlayerState.COMPLETED)
                    }
                }
            }

            override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}

            override fun onPlayerError(error: ExoPlaybackException) {
                // Errors go to the event stream only, and the state stream keeps its last value.
                playerEventSubject.onNext(PlayerErrorEvent(error))
            }

            override fun onPositionDiscontinuity(reason: Int) {}

            override fun onRepeatModeChanged(repeatMode: Int) {}

            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
        })
    }

    fun refreshSubtitles() = PlayerUtil.refreshSubtitles(mPlayer, mSubtitlesSubject)

    // Keeps the highest-bitrate video track per height, then applies the preferred maximum height from prefs.
    private fun selectQuality() {
        // With no mapped track info yet, the method returns and leaves the selector parameters
        // unchanged.
        val mappedTrackInfo = trackSelector.currentMappedTrackInfo ?: return
        val rendererIndices = (0 until mappedTrackInfo.rendererCount)
                .filter { mappedTrackInfo.getRendererType(it) == C.TRACK_TYPE_VIDEO }
        val allVideoQualities = rendererIndices.flatMap { rendererIndex ->
            mappedTrackInfo.getTrackGroups(rendererIndex).let { trackGroupArray ->
                (0 until trackGroupArray.length).flatMap { groupIndex ->
                    trackGroupArray[groupIndex].let { trackGroup ->
                        (0 until trackGroup.length).map { trackIndex ->
                            LocalVideoPlayer.VideoQuality(
                                    rendererIndex,
                                    groupIndex,
                                    trackIndex,
                                    TrackGroupArrayWrapper.Impl(trackGroupArray),
                                    trackGroup.getFormat(trackIndex).let {
                                        LocalVideoPlayer.VideoQuality.Format(
                                                it.height,
                                                it.bitrate
                                        )
                                    }
                            )
                        }
                    }
                }
            }
        }
        val distinctVideoQualities = ArrayList<LocalVideoPlayer.VideoQuality>()
        // Groups tracks by height and keeps the highest bitrate of each: (720, 2 Mbps), (720, 3
        // Mbps) and (480, 1 Mbps) leave 720@3 Mbps and 480@1 Mbps; groupBy never yields an empty
        // group, so maxBy never gives null here.
        allVideoQualities.groupBy { videoQuality -> videoQuality.format.height }.forEach { (_, same) ->
            same.maxBy {
                it.format.bitrate
            }?.let {
                distinctVideoQualities.add(it)
            }
        }
        val sortedVideoQualities = distinctVideoQualities.sortedByDescending { it.format.height }

        // A value of 0, or a null from prefs, means there is no height cap.
        val defaultVideoQuality: Int = Prefs.getInt(Prefs.Keys.DefaultVideoQuality, 0) ?: 0
        val parametersBuilder = trackSelector
                .buildUponParameters()
        val resultParameters =
        if (defaultVideoQuality != 0) {
            // Takes the tallest track not above the cap, or the lowest one when all are taller:
            // with 1080, 720 and 480 and a cap of 600 this picks 480, and with a cap of 360 it
            // also picks 480 through lastOrNull.
            val videoQuality: LocalVideoPlayer.VideoQuality? =
                    sortedVideoQualities.firstOrNull { it.format.height <= defaultVideoQuality }
                            ?: sortedVideoQualities.lastOrNull()
            if (videoQuality != null) {
                parametersBuilder.setSelectionOverride(
                        videoQuality.rendererIndex,
                        videoQuality.trackGroupArrayWrapper.groups,
                        DefaultTrackSelector.SelectionOverride(
                                videoQuality.groupIndex,
                                videoQuality.trackIndex
                        )
                )
            } else parametersBuilder.clearSelectionOverrides()
        } else {
            parametersBuilder.clearSelectionOverrides()
        }.build()
        // Assigning the parameters is what makes the override or the cleared state take effect on
        // the player.
        trackSelector.parameters = resultParameters
    }

    fun initSubtitleView(subtitleView: SubtitleView) = PlayerUtil.initSubtitleView(mPlayer, subtitleView)

    private fun playbackStateToString(playbackState: Int): String {
        return when (playbackState) {
            Player.STATE_IDLE -> "IDLE"
            Player.STATE_BUFFERING -> "BUFFERING"
            Player.STATE_READY -> "READY"
            Player.STATE_ENDED -> "ENDED"
            else -> "Unknown state: $playbackState"
        }
    }

    /**
     * The flag is set before prepare so that the READY this prepare leads to is treated as the
     * preparing one; playWhenReady is false so playback waits for a caller to start it.
     */
    fun prepare(mediaSource: MediaSource) {
        mIsPreparing = true
        mPlayer.prepare(mediaSource)
        mPlayer.playWhenReady = false
        AnalyticsHelper.onInitPlayback()
    }

    /**
     * A null type passes every event; as a PublishSubject it delivers only events raised after
     * subscription.
     */
    fun onPlayerEvent(eventType: EventType?): Observable<PlayerEvent> = playerEventSubject.filter { eventType == null || it.eventType == eventType }

    /**
     * A null state passes every state; the BehaviorSubject replays the latest state to a new
     * subscriber if it matches.
     */
    fun onPlayerState(playerState: PlayerState?): Observable<PlayerState> = playerStateSubject.filter { playerState == null || playerState == it }

    fun release() {
        // A released ExoPlayer cannot be prepared again, and mPlayer is a val, so further playback
        // needs a new container.
        mPlayer.release()
    }

    fun onSubtitlesChanged(): Observable<List<HlsMasterPlaylist.Rendition>> = mSubtitlesSubject
    val currentPosition: Long
        get() = mPlayer.currentPosition
}
