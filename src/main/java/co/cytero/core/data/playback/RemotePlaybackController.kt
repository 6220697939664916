/*
 * Connects the app's playback interface to a remote player reached through the cast service. The
 * cast service status feeds `isPlayerConnected`. A change to connected starts a pipeline that
 * pairs the current remote player with the latest requested video and start position. A change to
 * disconnected clears that pipeline and resets every published value. `startPlayVideo` only
 * records the request, and the pipeline acts on it whenever a player is present. Each new player
 * and request pair drops the previous per-video subscriptions before subscribing to progress, the
 * stop signal and status again.
 */
package co.cytero.core.data.playback

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.VideoInfoEntity
import co.cytero.core.data.playback.PlaybackController.Progress
import co.cytero.core.data.playback.PlaybackController.State
import co.cytero.core.data.playback.PlaybackController.VideoViewData
import co.cytero.core.data.playback.cast.CastService
import co.cytero.core.data.playback.player.RemoteVideoPlayer
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface RemotePlaybackController : PlaybackController {

    val remoteVideoPlayer: Observable<Optional<RemoteVideoPlayer>>

    fun stopCurrentVideo()

    class Impl(
        private val castService: CastService,
        disposable: GlobalDisposable,
        private val schedulersSet: SchedulersSet
    ) : RemotePlaybackController {

        // Holds the last requested video and its start position, with `None` meaning nothing to
        // play. As a `BehaviorSubject` it hands the latest request to the pipeline even when the
        // request was made before connecting.
        private val currentVideoWithProgress =
            BehaviorSubject.createDefault<Optional<Pair<VideoViewData, Long>>>(None)

        // A `PublishSubject` keeps no value, so a stop emitted while no video subscription exists
        // in `start` is lost.
        val stopCurrentVideoSignal = PublishSubject.create<Unit>()

        // Owns the pipeline made in `start`. Clearing it on disconnect leaves the status
        // subscriptions added to the parent `disposable` in place.
        private val internalDisposable = disposable.newChildDisposable()

        override val isPlayerConnected: BehaviorSubject<Boolean> =
            BehaviorSubject.createDefault(false)

        override val state: BehaviorSubject<State> =
            BehaviorSubject.createDefault(State.Idle)

        // Keeps only the video entity from the stored request and drops the start position.
        override val currentVideo: Observable<Optional<VideoInfoEntity>> =
            currentVideoWithProgress.map {
                when (it) {
                    is None -> None
                    is Some -> Some(
                        it.value
                            .first
                            .playingVideoEntity
                            .video
                    )
                }
            }

        override val remoteVideoPlayer =
            castService.remoteVideoPlayer

        override val currentProgress: PublishSubject<Progress> =
            PublishSubject.create<Progress>()

        init {
            disposable += castService
                .status
                .subscribeNoErrors {
                    // Every status other than `Connected` counts as disconnected.
                    isPlayerConnected.onNext(it == CastService.Status.Connected)
                }

            // The subject starts at false, so the first emission is false and the reset path runs
            // once at construction.
            disposable += isPlayerConnected
                .distinctUntilChanged()
                .subscribeNoErrors { connected ->
                    if (connected) {
                        start(internalDisposable)
                    } else {
                        // Clearing before `stop()` means the pipeline is gone before the reset
                        // values are emitted, so it does not react to them.
                        internalDisposable.clear()
                        stop()
                    }
                }
        }


        override fun startPlayVideo(data: VideoViewData, position: Long, autoPlay: Boolean) {
            // Only records the request, and `autoPlay` is not used. Playback starts once the
            // pipeline in `start` sees both a player and this request.
            currentVideoWithProgress.onNext(Some(data to position))
        }

        override fun stopCurrentVideo() {
            stopCurrentVideoSignal.onNext(Unit)
        }

        override fun disconnect() {
            castService.disconnect(true)
        }

        private fun start(disposable: AddDisposable) {

            // Keeps the per-video subscriptions apart from the pipeline subscription, so each new
            // pair can drop them without ending the pipeline itself.
            val disposables = disposable.newChildDisposable()

            // `distinctUntilChanged` skips a pair equal to the previous one, so the same player
            // and request do not restart playback.
            disposable += Observables.combineLatest(
                castService.remoteVideoPlayer,
                currentVideoWithProgress
            )
                .distinctUntilChanged()
                .observeOn(schedulersSet.main)
                .subscribeNoErrors { (videoPlayerOpt, videoWithProgressOpt) ->
                    disposables.clear()

                    // The earlier clear has already detached the old listeners. If either the
                    // player or the request is `None`, nothing is subscribed again and `state`
                    // keeps its last value.
                    if (videoPlayerOpt is Some) {

                        if (videoWithProgressOpt is Some) {

                            val (videoViewData, progress) = videoWithProgressOpt.value

                            videoPlayerOpt.value.startPlayVideo(videoViewData, progress)

                            disposables += videoPlayerOpt.value.progress
                                .subscribeNoErrors(currentProgress)

                            disposables += stopCurrentVideoSignal
                                .subscribeNoErrors {
                                    videoPlayerOpt.value.stop()
                                }

                            // `distinctUntilChanged` on status means repeated reports do not
                            // re-emit. In the mapping, `Paused` becomes `Pausing`, `Finished`
                            // becomes `Ended`, and both `Unknown` and `Idle` become `Idle`.
                            disposables += videoPlayerOpt.value.status
                                .distinctUntilChanged()
                                .subscribeNoErrors { status ->

                                    val playbackState = when (status) {
                                        RemoteVideoPlayer.Status.Unknown -> State.Idle
                                        RemoteVideoPlayer.Status.Idle -> State.Idle
                                        RemoteVideoPlayer.Status.Playing -> State.Playing
                                        RemoteVideoPlayer.Status.Paused -> State.Pausing
                                        RemoteVideoPlayer.Status.Buffering -> State.Buffering
                                        RemoteVideoPlayer.Status.Finished -> State.Ended
                                    }

                                    state.onNext(playbackState)
                                }
                        }
                    }
                }
        }

        // Sets the request to `None` and resets the connection flag, `state` and progress, with
        // progress reported as zero position and zero duration.
        private fun stop() {
            currentVideoWithProgress.onNext(None)
            isPlayerConnected.onNext(false)
            state.onNext(State.Idle)
            currentProgress.onNext(Progress(0L, 0L))
        }
    }
}
