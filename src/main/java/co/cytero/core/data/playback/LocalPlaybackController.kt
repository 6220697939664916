/*
 * Adapts a LocalVideoPlayer to the PlaybackController contract by mirroring the player's own state
 * stream into subjects that callers observe. In init, each player state is translated to a
 * controller state, and Idle or Ended also clear currentVideo. Progress is forwarded from the
 * player only while buffering, playing or pausing. An enabled flag gates startPlayVideo, and a
 * change of that flag to false pauses the player, so setPlayerEnable must come before any video
 * can start. The UI lifecycle calls only push values into subjects for other components to
 * observe.
 */
package co.cytero.core.data.playback

import co.cytero.core.data.entity.VideoInfoEntity
import co.cytero.core.data.playback.player.LocalVideoPlayer
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.filterFalse
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.toBoolean

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

interface LocalPlaybackController : PlaybackController {

    val player: LocalVideoPlayer
    val uiClosedSignal: Observable<Unit>

    fun handleUiClosed()
    fun handleUiConnected()
    fun handleUiDisconnected()


    fun setPlayerEnable()
    fun setPlayerDisable()
    fun stopLocalPlayer()

    val isEnabled: Observable<Boolean>
    fun pause()
    fun resume()

    class Impl(
        override val player: LocalVideoPlayer,
        disposable: GlobalDisposable,
        private val mediaItemWrapperFactory: MediaItemWrapperFactory
    ) : LocalPlaybackController {

        override val uiClosedSignal: PublishSubject<Unit> = PublishSubject.create()
        // Starts as true, so observers see a connected UI before any handleUiConnected call.
        override val isPlayerConnected: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)
        override val state: BehaviorSubject<PlaybackController.State> = BehaviorSubject.createDefault(PlaybackController.State.Idle)
        // Starts as false, so startPlayVideo does nothing until setPlayerEnable has been called.
        override val isEnabled: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
        override val currentVideo: BehaviorSubject<Optional<VideoInfoEntity>> = BehaviorSubject.createDefault(None)
        // Each new state makes switchMap drop the previous progress subscription. For Idle or
        // Ended it emits a single Progress(0, 0), so progress observers reset instead of keeping
        // the last position.
        override val currentProgress: Observable<PlaybackController.Progress> = state
            .distinctUntilChanged()
            .switchMap {
                if (it == PlaybackController.State.Buffering || it == PlaybackController.State.Playing || it == PlaybackController.State.Pausing)
                    player.progress
                else
                    Observable.just(PlaybackController.Progress(0, 0))
            }

        init {
            // doOnNext runs before the subscriber, so currentVideo is already None by the time
            // state observers see Idle or Ended.
            disposable += player.state
                .distinctUntilChanged()
                .doOnNext {
                    if (it == LocalVideoPlayer.PlayerState.Idle || it == LocalVideoPlayer.PlayerState.Ended)
                        currentVideo.onNext(None)
                }
                .subscribeNoErrors {
                    state.onNext(
                        when (it) {
                            LocalVideoPlayer.PlayerState.Idle -> PlaybackController.State.Idle
                            // Ready means the media is loaded but not playing, so it is reported
                            // as Pausing and progress keeps flowing.
                            LocalVideoPlayer.PlayerState.Ready -> PlaybackController.State.Pausing
                            LocalVideoPlayer.PlayerState.Playing -> PlaybackController.State.Playing
                            LocalVideoPlayer.PlayerState.Buffering -> PlaybackController.State.Buffering
                            LocalVideoPlayer.PlayerState.Ended -> PlaybackController.State.Ended
                        }

                    )
                }
            // Because of distinctUntilChanged, repeated setPlayerDisable calls reach the pause
            // handler only once per actual change.
            disposable += isEnabled
                .distinctUntilChanged()
                .filterFalse()
                .subscribeNoErrors {
                    player.pause()
                }
        }

        override fun startPlayVideo(data: PlaybackController.VideoViewData, position: Long, autoPlay: Boolean) {
            // When the controller is disabled the whole call is ignored, and currentVideo is not
            // updated either.
            if (isEnabled.value.toBoolean()) {
                // currentVideo is published before the media is set, so observers know the new
                // video before the player reports its first state for it.
                currentVideo.onNext(Some(data.playingVideoEntity.video))
                val mediaItemWrapper = mediaItemWrapperFactory.create(data.url)
                player.setMediaItem(mediaItemWrapper, position)
                // Without autoPlay the media is left loaded at the given position, and once the
                // player is Ready this is reported as Pausing.
                if (autoPlay) player.resume()
            }
        }

        override fun handleUiClosed() {
            uiClosedSignal.onNext(Unit)
        }

        override fun setPlayerEnable() {
            isEnabled.onNext(true)
        }

        override fun setPlayerDisable() {
            isEnabled.onNext(false)
        }

        override fun handleUiConnected() {
            isPlayerConnected.onNext(true)
        }

        override fun handleUiDisconnected() {
            isPlayerConnected.onNext(false)
        }

        override fun stopLocalPlayer() {
            player.stop()
        }

        override fun pause() {
            player.pause()
        }

        override fun resume() {
            player.resume()
        }

        // Behaves the same as stopLocalPlayer; the subjects update later from the player's
        // resulting state.
        override fun disconnect() {
            player.stop()
        }
    }
}
