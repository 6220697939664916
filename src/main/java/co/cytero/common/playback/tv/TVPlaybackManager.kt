/*
 * Drives TV video playback by wrapping an ExoPlayer in a Leanback transport glue, plus a media
 * session for remote and voice commands and a connector that exposes the ads container and player
 * timing. Construction builds the adapter, glue and session inside the player callback, then wires
 * glue callbacks that push play state into an observable and progress into the base class. Each
 * initPlayer call sets titles, seeks, and installs a seek provider once the glue is prepared,
 * after which any stored history progress is applied. Load and player errors show a toast and move
 * to the next video, except payment cases routed to bundle purchase or sign-in.
 */
package co.cytero.common.playback.tv

import android.app.Activity
import android.support.v4.media.session.MediaSessionCompat
import android.widget.Toast

import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.leanback.media.PlaybackGlue
import androidx.leanback.media.PlaybackTransportControlGlue

import co.cytero.common.data.LoadUrlException
import co.cytero.common.playback.ClosedCaptionsHelper
import co.cytero.common.playback.CommonPlaybackManager
import co.cytero.common.playback.PlaybackConnector
import co.cytero.common.playback.UiConnector
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.core.ui.viewmodel.bundles.BundleIdsArgs
import co.cytero.tvapp.domain.bundle.BundleTvDelegate
import co.cytero.tvapp.ui.VideoConsumptionExampleFragment
import co.cytero.tvapp.ui.VideoPlayerGlue
import co.cytero.tvapp.ui.activity.AuthByCodeActivity
import co.cytero.tvapp.ui.activity.BundlesActivity
import co.cytero.videoapp.R
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ads.AdsState
import co.cytero.videoapp.data.Session

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist
import com.google.android.exoplayer2.ui.SubtitleView

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class TVPlaybackManager(private val videoConsumptionExampleFragment: VideoConsumptionExampleFragment,
                        private val isLiveEvent: Boolean,
                        private val bundleTvDelegate: BundleTvDelegate) : CommonPlaybackManager<TVPlaybackManagerCallback?>(), ClosedCaptionsHelper {

    val uiConnector = UiConnector(this)
    /**
     * Starts at false, so a new subscriber immediately receives the last known playing state.
     */
    private val playingStateSubject = BehaviorSubject.createDefault(false)
    private lateinit var playerAdapter: LeanbackPlayerAdapter
    private lateinit var mediaPlayerGlue: VideoPlayerGlue
    private var mediaSession: MediaSessionCompat? = null
    private var playbackController: VoicePlaybackController? = null

    /**
     * Turns glue play-state changes into the playing subject and analytics pause or resume events;
     * a null glue counts as paused.
     */
    private val videoPlayerCallback: PlaybackGlue.PlayerCallback = object : PlaybackGlue.PlayerCallback() {
        override fun onPlayCompleted(glue: PlaybackGlue) {
            super.onPlayCompleted(glue)
            onPlaybackCompleted()
        }

        override fun onPlayStateChanged(glue: PlaybackGlue?) {
            super.onPlayStateChanged(glue)
            if (glue != null && glue.isPlaying) {
                playingStateSubject.onNext(true)
                AnalyticsHelper.videoPlayingResumed()
            } else {
                playingStateSubject.onNext(false)
                AnalyticsHelper.videoPlayingPaused()
            }
        }
    }

    /**
     * Commands go through VoicePlaybackController, whose stop handler finishes the hosting
     * activity; the connector is given the player only after the controller is attached.
     */
    private fun initMediaSession(player: Player, activity: Activity) {
        val session = MediaSessionCompat(activity, MEDIA_SESSION_TAG)
        mediaSession = session
        val mediaSessionConnector = MediaSessionConnector(session)
        playbackController = VoicePlaybackController(mediaPlayerGlue, isLiveEvent, mediaSessionConnector).apply {
            setOnStop { activity.finish() }
        }
        mediaSessionConnector.setPlayer(player)
    }

    fun initSubtitleView(subtitleView: SubtitleView) {
        playerContainer.initSubtitleView(subtitleView)
    }

    val isPlaying: Boolean
        get() = mediaPlayerGlue.isPlaying

    /**
     * distinctUntilChanged drops repeated values, so a pause reported twice reaches subscribers
     * once.
     */
    fun onPlayingStateChanged(): Observable<Boolean> {
        return playingStateSubject.distinctUntilChanged()
    }

    override val connector: PlaybackConnector
        get() = playbackConnector

    /**
     * Session and controller stay null when no activity was available at construction, in which
     * case this does nothing.
     */
    override fun setMediaSessionActive(isActive: Boolean) {
        mediaSession?.isActive = isActive
        playbackController?.setCommandsEnabled(isActive)
        playbackController?.setStopEnabled(isActive)
    }

    /**
     * The base class runs first; the seek to position is followed by onSeekProviderSet, so stored
     * history progress, when present, replaces it.
     */
    override fun initPlayer(videoItem: VideoItem, videoGroup: VideoGroup, sourcePath: String, urlType: String, position: Long?) {
        super.initPlayer(videoItem, videoGroup, sourcePath, urlType, position)
        mediaPlayerGlue.title = videoItem.title
        mediaPlayerGlue.subtitle = videoItem.description
        position?.let { mediaPlayerGlue.seekTo(it) }
        initSeekProvider(mediaPlayerGlue)
    }

    override fun play() {
        mediaPlayerGlue.play()
    }

    override fun pause() {
        if (mediaPlayerGlue.isPlaying) mediaPlayerGlue.pause()
    }

    fun getCurrentPosition(): Long {
        return playerContainer.currentPosition
    }

    /**
     * Assigned in init, after initWithPlayer has created the glue it wraps.
     */
    private val playbackConnector: TvPlaybackConnector

    /**
     * The second argument is one hundredth of the duration, e.g. 600000 ms gives 6000. If the glue
     * is not yet prepared, a callback waits for preparation and removes itself, so the provider is
     * installed only once.
     */
    private fun initSeekProvider(mediaPlayerGlue: PlaybackTransportControlGlue<*>) {
        if (mediaPlayerGlue.isPrepared) {
            mediaPlayerGlue.seekProvider = co.cytero.tvapp.PlaybackSeekDataProvider(mediaPlayerGlue.duration, mediaPlayerGlue.duration / 100)
            onSeekProviderSet()
        } else {
            mediaPlayerGlue.addPlayerCallback(object : PlaybackGlue.PlayerCallback() {
                override fun onPreparedStateChanged(glue: PlaybackGlue) {
                    if (glue.isPrepared) {
                        glue.removePlayerCallback(this)
                        val transportGlue = glue as PlaybackTransportControlGlue<*>
                        transportGlue.seekProvider = co.cytero.tvapp.PlaybackSeekDataProvider(
                                transportGlue.duration, transportGlue.duration / 100)
                        onSeekProviderSet()
                    }
                }
            })
        }
    }

    /**
     * History progress is stored in seconds and converted to milliseconds, e.g. 42 gives 42000; a
     * null state leaves the position unchanged.
     */
    private fun onSeekProviderSet() {
        mHistoryRepository.getProgressState(videoItem)
                ?.let { it.progressInSec * 1000 }
                ?.let { mediaPlayerGlue.seekTo(it) }
    }

    /**
     * Clearing the stop handler keeps a late stop command from finishing the activity after
     * teardown.
     */
    override fun clear() {
        super.clear()
        mediaPlayerGlue.removePlayerCallback(videoPlayerCallback)
        playbackController?.setOnStop(null)
        mediaSession?.release()
    }

    override fun onPlayerError() {
        super.onPlayerError()
        Toast.makeText(CyteroApplication.getInstance(), R.string.playback_failed_unplayble, Toast.LENGTH_SHORT).show()
        goToNextVideo()
    }

    // region exception handlers
    override fun handleError(error: LoadUrlException) {
        // A bundle payment error opens the bundle screen when the delegate allows it, and a rental
        // error for an anonymous session starts sign-in by code; every other case shows the
        // message and skips to the next video.
        super.handleError(error)
        if (error is LoadUrlException.PaymentRequired.Bundle) {
            if (bundleTvDelegate.canHandleBundledVideoError()) {
                val bundleIdsArgs = BundleIdsArgs(error.bundleIds,
                                                  error.recommendedBundleId,
                                                  error.videoId)
                BundlesActivity.show(videoConsumptionExampleFragment.requireActivity(), bundleIdsArgs)
            } else {
                showErrorMessageAndGoToNextVideo(error.message)
            }
        } else if (error is LoadUrlException.PaymentRequired.Rental) {
            val session = Session.getInstance()
            if (session.isAnonymous) {
                AuthByCodeActivity.startForResult(videoConsumptionExampleFragment.requireActivity(), 102, false)
            } else {
                showErrorMessageAndGoToNextVideo(error.message)
            }
        } else {
            showErrorMessageAndGoToNextVideo(error.message)
        }
    }

    private fun showErrorMessageAndGoToNextVideo(message: String?) {
        Toast.makeText(CyteroApplication.getInstance(), message, Toast.LENGTH_SHORT).show()
        goToNextVideo()
    }
    // endregion

    override fun goToNextVideo() {
        // Does nothing if no callback is registered.
        mPlaybackManagerCallback?.goToNextVideo()
    }

    override fun onSubtitlesChanged(): Observable<List<HlsMasterPlaylist.Rendition>> {
        return playerContainer.onSubtitlesChanged()
    }

    override fun refreshSubtitles() {
        playerContainer.refreshSubtitles()
    }

    fun setClosedCaptionsVisibility(isVisible: Boolean) {
        mediaPlayerGlue.setClosedCaptionsVisibility(isVisible)
    }

    companion object {
        private const val MEDIA_SESSION_TAG = "cytero-media-session"
    }

    init {
        // The glue assigned here is read right after this call by the connector and callback
        // setup; if the lambda had not run by then, accessing the lateinit property would throw.
        initWithPlayer { player: SimpleExoPlayer ->
            playerAdapter = LeanbackPlayerAdapter(videoConsumptionExampleFragment.requireContext(), player, 16)
            mediaPlayerGlue = VideoPlayerGlue(videoConsumptionExampleFragment, playerAdapter, isLiveEvent)
            mediaPlayerGlue.host = VideoSupportFragmentGlueHost(videoConsumptionExampleFragment)
            // The media session is only created when the fragment is attached to an activity.
            videoConsumptionExampleFragment.activity?.let {
                initMediaSession(player, it)
            }
        }
        playbackConnector = TvPlaybackConnector(videoConsumptionExampleFragment, mediaPlayerGlue)
        mediaPlayerGlue.addPlayerCallback(videoPlayerCallback)
        // Progress ticks from the glue are forwarded in milliseconds to the base class's
        // onPlaybackProgress.
        mediaPlayerGlue.setOnProgressChangedListener(object : VideoPlayerGlue.OnProgressChangedListener() {
            override fun onProgressChanged(currentPositionInMs: Long) {
                this@TVPlaybackManager.onPlaybackProgress(currentPositionInMs)
            }
        })
        onInitialized()
        // Playback commands are disabled while the ad state is CONTENT_PAUSE_REQUESTED and enabled
        // for every other state.
        compositeDisposable.add(mAdsManager.onAdsStateChanged().subscribe { state: AdsState ->
            playbackController?.setCommandsEnabled(state != AdsState.CONTENT_PAUSE_REQUESTED)
        })
    }
}
