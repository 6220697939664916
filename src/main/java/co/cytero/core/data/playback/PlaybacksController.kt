/*
 * Routes playback between a local player and a remote player, depending on whether the remote
 * player is connected. Videos passed to setCurrentVideo are combined with the remote connection
 * flag, so playback starts on the active side and starts again on the other side when the
 * connection flips, carrying the last position over. State and progress follow the remote
 * controller while it is connected and the local one otherwise. The subscriptions made at
 * construction are added to the given GlobalDisposable.
 */
package co.cytero.core.data.playback

import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.filterByLatestFrom
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.withLatestFrom

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

interface PlaybacksController {


    fun stopCurrentVideo()
    fun setCurrentVideo(data: PlaybackController.VideoViewData)

    val progress: Observable<PlaybackController.Progress>
    val state: Observable<PlaybackController.State>
    val uiConnected: Observable<Boolean>
    fun disconnect()
    val clearQueueSignal: Observable<Unit>

    class Impl(
        private val localPlaybackController: LocalPlaybackController,
        private val remotePlaybackController: RemotePlaybackController,
        disposable: GlobalDisposable,
        backgroundSettingsProvider: PlaybackBackgroundSettingsProvider
    ) : PlaybacksController {
        // Holds the requested video, or None after a stop. Because it is a PublishSubject, only
        // values emitted after the init subscriptions exist are seen, and the start streams stay
        // silent until the first video arrives.
        private val videoToPlay: PublishSubject<Optional<PlaybackController.VideoViewData>> =
            PublishSubject.create()
        // Emits when the local player UI closes while no remote player is connected. If the remote
        // side is connected, the close is dropped.
        override val clearQueueSignal = PublishSubject.create<Unit>()

        // True while either player is connected. distinctUntilChanged removes repeats, so the
        // local player connecting while the remote one is already connected emits nothing new.
        override val uiConnected: Observable<Boolean> = Observables
            .combineLatest(
                localPlaybackController.isPlayerConnected,
                remotePlaybackController.isPlayerConnected
            ) { localConnected, remoteConnected -> localConnected || remoteConnected }
            .distinctUntilChanged()

        override fun stopCurrentVideo() {
            // Emitting None first makes None the latest video held by combineLatest, so a later
            // change in the remote connection cannot restart the stopped video.
            videoToPlay.onNext(None)
            localPlaybackController.stopLocalPlayer()
            remotePlaybackController.stopCurrentVideo()
        }

        override fun setCurrentVideo(data: PlaybackController.VideoViewData) {
            videoToPlay.onNext(Some(data))
        }

        override fun disconnect() {
            localPlaybackController.disconnect()
            remotePlaybackController.disconnect()
        }

        // switchMap unsubscribes from the previously chosen controller's stream, so only the
        // active side's states pass through.
        override val state: Observable<PlaybackController.State> =
            remotePlaybackController.isPlayerConnected
                .distinctUntilChanged()
                .switchMap {
                    if (it) {
                        remotePlaybackController.state
                    } else {
                        localPlaybackController.state
                    }
                }

        override val progress: Observable<PlaybackController.Progress> =
            remotePlaybackController.isPlayerConnected
                .distinctUntilChanged()
                .switchMap {
                    if (it) {
                        remotePlaybackController.currentProgress
                    } else {
                        localPlaybackController.currentProgress
                    }
                }

        // The local player is disabled while a remote player is connected. When the remote side
        // connects, the current video starts there at the local position. When it disconnects, the
        // video starts locally at the remote position and is paused only if the remote state was
        // Pausing. startWith gives withLatestFrom an initial value of Progress(0, 0) or Idle, so a
        // side that has reported nothing yet starts the video at position 0.
        init {
            disposable += remotePlaybackController.isPlayerConnected
                .distinctUntilChanged()
                .subscribeNoErrors {
                    if (it) {
                        localPlaybackController.setPlayerDisable()
                    } else {
                        localPlaybackController.setPlayerEnable()
                    }
                }

            // start remote playback
            disposable += Observables
                .combineLatest(videoToPlay, remotePlaybackController.isPlayerConnected.distinctUntilChanged())
                .filter { (video, isRemoteConnected) -> video is Some && isRemoteConnected }
                .withLatestFrom(
                    localPlaybackController.currentProgress.startWith(PlaybackController.Progress(0, 0)),
                ) { (video), progress -> video.toNullable()!! to progress }
                .subscribeNoErrors { (video, progress) ->
                    remotePlaybackController.startPlayVideo(video, progress.position, true)
                }

            // start local playback
            disposable += Observables
                .combineLatest(videoToPlay, remotePlaybackController.isPlayerConnected.distinctUntilChanged())
                .filter { (video, isRemoteConnected) -> video is Some && !isRemoteConnected }
                .withLatestFrom(
                    remotePlaybackController.currentProgress.startWith(PlaybackController.Progress(0, 0)),
                    remotePlaybackController.state.startWith(PlaybackController.State.Idle),
                ) { (video), progress, state -> Triple(video.toNullable()!!, progress, state) }
                .subscribeNoErrors { (video, progress, state) ->
                    localPlaybackController.startPlayVideo(
                        video,
                        progress.position,
                        state != PlaybackController.State.Pausing,
                    )
                }

            // auto pause
            disposable += localPlaybackController.isPlayerConnected
                .distinctUntilChanged()
                .withLatestFrom(
                    backgroundSettingsProvider.active,
                    remotePlaybackController.isPlayerConnected
                )
                .subscribeNoErrors { (isLocalActive, backgroundActive, isRemoteActive) ->
                    if (!backgroundActive && !isRemoteActive && !isLocalActive) {
                        // Pauses when the local player disconnects, background playback is
                        // inactive and no remote player is connected. These local emissions are
                        // dropped until both the background and remote flags have emitted once.
                        localPlaybackController.pause()
                    } else if (!backgroundActive && !isRemoteActive && isLocalActive) {
                        // Under the same background and remote conditions, a reconnecting local
                        // player resumes.
                        localPlaybackController.resume()
                    }
                }

            // close video on close player
            disposable +=
                localPlaybackController.uiClosedSignal
                    .filterByLatestFrom(remotePlaybackController.isPlayerConnected) { !it }
                    .subscribeNoErrors(clearQueueSignal)
        }
    }
}
