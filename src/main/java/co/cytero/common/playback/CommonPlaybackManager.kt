/*
 * Shared playback flow for managers: init resolves a VideoItem through PrepareManager and delivers
 * the result on the main thread, then builds a media source and prepares the ExoPlayer container.
 * When the container reaches PREPARED, analytics are recorded and the ads manager may take over;
 * otherwise playback starts at once. Ads state events then drive play, pause and advancing to the
 * next video. Subclasses must call onInitialized to wire these subscriptions into
 * compositeDisposable. clear drops the callback and subscriptions but keeps the player, while
 * release frees the player and disposes the container for good.
 */
package co.cytero.common.playback

import co.cytero.common.data.LoadUrlException
import co.cytero.core.analytics.AnalyticsHelper
import co.cytero.core.analytics.FailedReason
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.ads.AdsState

import com.google.android.exoplayer2.SimpleExoPlayer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

abstract class CommonPlaybackManager<T> : BasePlaybackManager() where T : PlaybackManagerCallback? {

    /**
     * Set on completion and reset by any progress tick. While set, it blocks resuming on
     * CONTENT_RESUME_REQUESTED and blocks forcePause from saving the current position.
     */
    private var isCompleted = false

    protected var mPlaybackManagerCallback: T? = null
        private set

    protected var videoGroup: VideoGroup? = null

    protected var videoItem: VideoItem? = null

    protected val playerContainer = ExoPlayerContainer()

    private val mediaSourceGenerator = MediaSourceFactory()

    protected var compositeDisposable = CompositeDisposable()

    private var prepareDisposable: Disposable? = null

    /**
     * Every subscription goes into compositeDisposable, so clear removes them and this must be
     * called again to restore them. After release, the disposed container disposes anything added
     * to it.
     */
    protected fun onInitialized() {
        compositeDisposable.add(
                playerContainer.onPlayerState(PlayerState.PREPARED)
                        .subscribe { onPlaybackPrepared() })
        compositeDisposable.add(mAdsManager.onAdsStateChanged().subscribe { state ->
            DPLog.d("Ads state changed $state, isPlaybackCompleted $isCompleted")
            when (state) {
                AdsState.CONTENT_AND_ADS_COMPLETED -> {
                    goToNextVideo()
                }
                AdsState.CONTENT_RESUME_REQUESTED -> {
                    // Stops an ad that ends after the content finished from restarting the
                    // completed video.
                    if (!isCompleted) {
                        play()
                    }
                }
                AdsState.CONTENT_PAUSE_REQUESTED -> {
                    pause()
                }
                else -> {}
            }
        })
        compositeDisposable.add(onPlayerEvent(EventType.ERROR)
                .subscribe {
                    onPlayerError()
                })
    }

    open fun onPlayerError() {
        AnalyticsHelper.failedPlayback(videoItem, videoGroup, FailedReason.UNPLAYBLE)
    }

    protected fun initWithPlayer(initWithPlayer: (player: SimpleExoPlayer) -> Unit) {
        playerContainer.initWithPlayer(initWithPlayer)
    }

    fun init(videoItem: VideoItem,
              videoGroup: VideoGroup,
              resetAdsConfig: Boolean,
              position: Long?) {
        // Reports the previous video as stopped, using the player's position before the item and
        // group fields are replaced.
        AnalyticsHelper.videoPlayingStopped(connector.playerConnector.currentPosition,
                connector.playerConnector.duration, true)
        this.videoItem = videoItem
        this.videoGroup = videoGroup
        // The ads config is reset only when requested and the group is a Channel.
        if (resetAdsConfig && videoGroup is Channel) {
            mAdsManager.setVideosGroupAdsConfig((videoGroup as Channel).getAdsConfig(), false)
        }
        // CompositeDisposable.remove also disposes the earlier prepare subscription, so a late
        // result for a previously requested item cannot start playback.
        prepareDisposable?.let { compositeDisposable.remove(it) }
        // The prepared item must carry non-null url and urlType, because both are asserted with !!
        // before initPlayer.
        val disposable = mPrepareManager.prepare(videoItem)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        Consumer { item ->
                            initPlayer(item, videoGroup, item.url!!, item.urlType!!, position)
                        },
                        Consumer { e ->
                            if (e is LoadUrlException) {
                                // Only LoadUrlException reaches analytics through handleError; any
                                // other failure is just logged.
                                handleError(e)
                            } else {
                                DPLog.e(e)
                            }
                        })
        prepareDisposable = disposable
        compositeDisposable.add(disposable)
    }

    protected open fun initPlayer(videoItem: VideoItem,
                                  videoGroup: VideoGroup,
                                  sourcePath: String,
                                  urlType: String,
                                  position: Long?) {
        // The fields are overwritten with the prepared item, which may be a different object from
        // the one passed to init.
        this.videoItem = videoItem
        this.videoGroup = videoGroup
        playerContainer.prepare(mediaSourceGenerator.create(sourcePath, urlType))
    }

    abstract fun play()

    abstract fun pause()

    abstract fun goToNextVideo()

    fun onPlayerEvent(eventType: EventType? = null): Observable<PlayerEvent> {
        return playerContainer.onPlayerEvent(eventType)
    }

    /**
     * Maps each LoadUrlException subtype to an analytics failure reason; any subtype not listed
     * here is ignored.
     */
    open fun handleError(t: LoadUrlException) {
        when (t) {
            is LoadUrlException.PaymentRequired -> {
                AnalyticsHelper.failedPlayback(videoItem, videoGroup, FailedReason.PRIVATE)
            }
            is LoadUrlException.Geoblocked -> {
                AnalyticsHelper.failedPlayback(videoItem, videoGroup, FailedReason.GEOBLOCKING)
            }
            is LoadUrlException.Unplayable -> {
                AnalyticsHelper.failedPlayback(videoItem, videoGroup, FailedReason.UNPLAYBLE)
            }
        }
    }

    /**
     * Does nothing when no item is set; the position is stored in seconds.
     */
    protected fun saveProgress(positionInSec: Long) {
        videoItem?.let {
            mHistoryRepository.saveProgress(it, positionInSec)
        }
    }

    protected open fun onPlaybackPrepared() {
        videoItem?.let {
            val playerConnector = connector.playerConnector
            // Copies the player's duration onto the item; onPlaybackCompleted later saves this
            // value as the final progress.
            it.duration = playerConnector.duration
            AnalyticsHelper.videoPlayingInitiated(videoGroup, it)
            val videoGroup = videoGroup
            val adsContainer = connector.adsContainer
            var isAdVideoShown = false
            // An ad is attempted only for an ImaVideoGroup with an ads container available. When
            // onVideoPrepared returns true, play is left to a later CONTENT_RESUME_REQUESTED
            // event.
            if (videoGroup is ImaVideoGroup && adsContainer != null) {
                isAdVideoShown = mAdsManager.onVideoPrepared(it, videoGroup, playerConnector, adsContainer)
            }
            if (!isAdVideoShown) {
                play()
            }
        }
    }

    protected fun onPlaybackProgress(currentPositionInMs: Long) {
        // Clearing the flag here lets a replay or seek after completion resume normally and save
        // progress again.
        isCompleted = false
        AnalyticsHelper.videoPlayingInProgress(currentPositionInMs)
    }

    protected fun onPlaybackCompleted() {
        isCompleted = true
        AnalyticsHelper.videoPlayingCompleted(connector.playerConnector.currentPosition,
                connector.playerConnector.duration)
        videoItem?.let {
            // Saves the full duration as progress; for example, 125400 ms becomes 125 s.
            saveProgress(it.duration / 1000)
        }
        val isAdsCompleted = mAdsManager.onVideoCompleted()
        // If the ads manager is not yet done, advancing waits for the CONTENT_AND_ADS_COMPLETED
        // event instead.
        if (isAdsCompleted) {
            goToNextVideo()
        }
    }

    fun setPlaybackManagerCallback(playbackManagerCallback: T) {
        this.mPlaybackManagerCallback = playbackManagerCallback
    }

    override fun forcePause() {
        pause()
        // Skipped after completion so the saved full duration is not overwritten; otherwise, for
        // example, a position of 61500 ms saves 61 s.
        if (!isCompleted) {
            val currentPosition = connector.playerConnector.currentPosition
            saveProgress(currentPosition / 1000)
        }
    }

    /**
     * The container stays usable after clear, so onInitialized can rewire subscriptions, unlike
     * after release.
     */
    override fun clear() {
        mPlaybackManagerCallback = null
        compositeDisposable.clear()
        AnalyticsHelper.clear(true)
    }

    override fun release() {
        DPLog.d(TAG, "Released")
        playerContainer.release()
        compositeDisposable.dispose()
    }
}
