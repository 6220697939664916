/*
 * Turns requests to play a list, a channel or a playlist into one queue of videos with a current
 * position, and turns the entry at that position into a Loading, Success, Error or Idle state for
 * the playback layer. Channel and playlist requests are loaded and then pushed into videoToPlay,
 * as direct lists are. Each queue value stops the current video, resolves the entry's URL and
 * publishes the result into state. Navigation calls go through changeVideoSignal, which shifts the
 * position of the latest queue. All subscriptions are made in init and held by the given
 * disposable.
 */
package co.cytero.core.data.playback

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.ChannelInfoEntity
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.entity.PlaylistInfoEntity
import co.cytero.core.data.entity.VideoId
import co.cytero.core.data.video.VideoUrlProvider
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.filterEqualTo
import co.cytero.extenstions.rx2.skipFirst
import co.cytero.extenstions.rx2.subscribeNoErrors
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.gojuno.koptional.toOptional
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Controller that prepares data for [PlaybackController]
 */
interface PlaybackQueueController {

    /**
     * Play next video in the queue
     */
    fun loadNextVideo()

    /**
     * Play prev video in the queue
     */
    fun loadPrevVideo()

    /**
     * Retry video url loading and creates [PlaybackController.VideoViewData] again
     */
    fun retryCurrentVideo()

    /**
     * Stops current video and empties the queue
     */
    fun stopAllVideos()

    /**
     * Play specific list of [videos] starting from [startPosition]
     */
    fun playVideos(videos: List<PlayingVideoEntity>, startPosition: Int)

    /**
     * Play videos of specific [channel] and start from [startVideoId] if not null
     */
    fun playChannel(channel: ChannelInfoEntity, startVideoId: VideoId?)

    /**
     * Play videos of specific [playlist] and starts from [startPosition]
     */
    fun playPlaylist(playlist: PlaylistInfoEntity, startPosition: Int)

    val state: Observable<State>

    val currentVideo: Observable<Optional<PlayingVideoEntity>>

    sealed class State {
        object Loading : State()
        data class Success(val data: PlaybackController.VideoViewData) : State()
        data class Error(val error: Throwable) : State()
        object Idle : State()
    }

    class Impl(
        disposable: GlobalDisposable,
        playbacksController: PlaybacksController,
        videoUrlProvider: VideoUrlProvider,
        playbackChannelProvider: PlaybackChannelProvider,
        videoInfoProvider: VideoInfoProvider,
        schedulersSet: SchedulersSet,
    ) : PlaybackQueueController {

        /**
         * Holds the latest queue for withLatestFrom; navigation signals sent before any queue is
         * set are dropped.
         */
        private val videoToPlay = BehaviorSubject.create<VideoToPlay>()
        private val channelToPlay = PublishSubject.create<ChannelToPlay>()
        private val playlistToPlay = PublishSubject.create<PlaylistToPlay>()
        private val changeVideoSignal = PublishSubject.create<ChangeVideoDirection>()

        /**
         * Yields None when the position is outside the list, e.g. position 3 in a three-item list.
         * distinctUntilChanged compares by data-class equality.
         */
        override val currentVideo: Observable<Optional<PlayingVideoEntity>> =
            videoToPlay.distinctUntilChanged().map { play ->
                play.videos.getOrNull(play.position).toOptional()
            }

        /**
         * Starts as Idle. The disconnect handler skips this first value, so only later Idle states
         * disconnect playback.
         */
        override val state: Subject<State> = BehaviorSubject.createDefault(State.Idle)

        init {
            // switchMap drops an unfinished channel load when a newer channel request arrives.
            disposable += channelToPlay
                .doOnNext { state.onNext(State.Loading) }
                .switchMap { play ->
                    playbackChannelProvider.getVideosForChannel(play.channel.id).map { videos ->
                        when (videos) {
                            is Some -> {
                                val videosList = videos.value.map {
                                    PlayingVideoEntity.Video(video = it, channel = play.channel)
                                }
                                // indexOfFirst gives -1 when startVideoId is null or not in the
                                // list, and the coercion below turns that into 0, the first video.
                                val videoIndex = videos.value.indexOfFirst { video ->
                                    video.id == play.startVideoId
                                }
                                VideoToPlay(videos = videosList, position = videoIndex.coerceAtLeast(0))
                            }
                            None -> VideoToPlay.EMPTY
                        }
                    }
                }
                .subscribeNoErrors(videoToPlay)

            // startPosition is used unchecked; a value past the end selects no video and ends in
            // Idle.
            disposable += playlistToPlay
                .doOnNext { state.onNext(State.Loading) }
                .switchMapSingle { play ->
                    videoInfoProvider.getVideos(play.playlist.id).map { videos ->
                        when (videos) {
                            is Some -> {
                                val videosList = videos.value.map {
                                    PlayingVideoEntity.PlaylistItem(video = it, channel = play.playlist)
                                }
                                VideoToPlay(videos = videosList, position = play.startPosition)
                            }
                            None -> VideoToPlay.EMPTY
                        }
                    }
                }.subscribeNoErrors(videoToPlay)

            // No distinctUntilChanged here, so an equal queue (Reload, or Prev at 0) still stops
            // the video and fetches its URL again.
            disposable += videoToPlay
                .doOnNext {
                    playbacksController.stopCurrentVideo()
                }
                .map { play ->
                    play.videos.getOrNull(play.position).toOptional()
                }
                .switchMap { currentVideo ->
                    when (currentVideo) {
                        is Some -> {
                            // URL errors become State.Error so this chain keeps running. Loading
                            // is emitted on subscribe, before the URL result.
                            videoUrlProvider.getVideoUrlData(currentVideo.value.video.id)
                                .map { data ->
                                    State.Success(PlaybackController.VideoViewData(url = data, playingVideoEntity = currentVideo.value)) as State
                                }
                                .onErrorReturn { State.Error(it) }
                                .doOnSubscribe {
                                    state.onNext(State.Loading)
                                }.toObservable()
                        }
                        // An empty queue or a position past the end leads to Idle, which
                        // disconnects playback.
                        None -> Observable.just(State.Idle)
                    }
                }
                .subscribeNoErrors(state)

            // Move to next video if current ended
            disposable += playbacksController.state.distinctUntilChanged()
                .filterEqualTo(PlaybackController.State.Ended).subscribeNoErrors {
                    // distinctUntilChanged makes one Ended phase advance the queue only once.
                    loadNextVideo()
                }

            // Set video to playback controller if success
            disposable += state.ofType(State.Success::class.java).subscribeNoErrors {
                playbacksController.setCurrentVideo(it.data)
            }

            // Handle empty state
            disposable += state.skipFirst().ofType(State.Idle::class.java)
                .observeOn(schedulersSet.main)
                .subscribeNoErrors { playbacksController.disconnect() }

            // Position is clamped at 0 but not at the top: Next from index 2 in a three-item list
            // gives 3, no current video, then Idle.
            disposable += changeVideoSignal.withLatestFrom(videoToPlay) { direction, videos ->
                videos.copy(position = (videos.position + direction.delta).coerceAtLeast(0))
            }.subscribeNoErrors(videoToPlay)

            // A clear request from the playback side empties the queue the same way stopAllVideos
            // does.
            disposable += playbacksController.clearQueueSignal.subscribeNoErrors {
                stopAllVideos()
            }
        }

        /**
         * Queue plus the index of the entry to play; the index may be out of range.
         */
        private data class VideoToPlay(val videos: List<PlayingVideoEntity>, val position: Int) {
            companion object {
                /**
                 * Empty list, so the current entry is None and state becomes Idle.
                 */
                val EMPTY = VideoToPlay(videos = emptyList(), position = 0)
            }
        }

        /**
         * Null startVideoId means the channel starts at its first video.
         */
        private data class ChannelToPlay(val channel: ChannelInfoEntity, val startVideoId: VideoId?)

        private data class PlaylistToPlay(val playlist: PlaylistInfoEntity, val startPosition: Int)

        /**
         * delta is added to the current position. Reload adds 0 and re-emits the same queue, which
         * reloads the URL.
         */
        private enum class ChangeVideoDirection(val delta: Int) {
            Prev(-1), Next(+1), Reload(0),
        }

        override fun loadNextVideo() {
            changeVideoSignal.onNext(ChangeVideoDirection.Next)
        }

        override fun loadPrevVideo() {
            changeVideoSignal.onNext(ChangeVideoDirection.Prev)
        }

        /**
         * Re-emits the current queue unchanged, which stops the video and fetches its URL again.
         */
        override fun retryCurrentVideo() {
            changeVideoSignal.onNext(ChangeVideoDirection.Reload)
        }

        /**
         * Bypasses loading; startPosition is not checked against the list size.
         */
        override fun playVideos(videos: List<PlayingVideoEntity>, startPosition: Int) {
            videoToPlay.onNext(VideoToPlay(videos = videos, position = startPosition))
        }

        override fun playChannel(channel: ChannelInfoEntity, startVideoId: VideoId?) {
            channelToPlay.onNext(ChannelToPlay(channel = channel, startVideoId = startVideoId))
        }

        override fun playPlaylist(playlist: PlaylistInfoEntity, startPosition: Int) {
            playlistToPlay.onNext(PlaylistToPlay(playlist = playlist, startPosition = startPosition))
        }

        /**
         * Pushes the empty queue, which leads to Idle and a disconnect on the main scheduler.
         */
        override fun stopAllVideos() {
            videoToPlay.onNext(VideoToPlay.EMPTY)
        }
    }

}
