/*
 * Ties remote playback state to a mini player bar. The view model combines whether a remote player
 * exists with the queue's current video, keeps the video only while connected, and on each
 * distinct result rebinds the view on the main thread: title, new remote controls, and visibility.
 * View is the thin Android side; it finds the title and buffering views once and builds each
 * controls view over the same root. The controls of the current video live in their own child
 * disposable, so they can be dropped without touching the main subscription.
 */
package co.cytero.videoapp.ui.viewmodel.playback.remote

import android.widget.TextView
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.playback.PlaybackQueueController
import co.cytero.core.data.playback.RemotePlaybackController
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.rx2.Disposables
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.viewmodel.playback.controls.PlayerControlsViewModelFactory
import co.cytero.videoapp.ui.viewmodel.playback.controls.RemotePlayerControls
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

/**
 * A small bar with the title and the remote controls of the video playing on the cast device; it
 * shows only while a remote player is connected and a video is queued.
 */
object MiniRemotePlayer {

    interface ViewModel : Disposable {

        class Impl(
            private val view: MiniRemotePlayer.View,
            remotePlaybackController: RemotePlaybackController,
            playbackQueueController: PlaybackQueueController,
            schedulersSet: SchedulersSet,
            private val playerControlFactory: PlayerControlsViewModelFactory
        ) : BaseViewModel(), ViewModel {

            /**
             * Holds only the current video's controls; it is cleared before each rebind, so at
             * most one set is bound.
             */
            private val controls: Disposables = newChildDisposable()

            init {
                // Hidden until the first combined value arrives, so the bar never shows up empty.
                view.setVisible(false)

                // Reduces the optional player to a flag; distinctUntilChanged drops repeats, so a
                // new player object while already connected does not emit again.
                val isConnected = remotePlaybackController.remoteVideoPlayer
                    .map { it is Some }
                    .distinctUntilChanged()

                // combineLatest waits until both sources have emitted once, then emits on a change
                // of either; e.g. a disconnect turns any current video into None.
                val video: Observable<Optional<PlayingVideoEntity>> = Observable.combineLatest(
                    isConnected,
                    playbackQueueController.currentVideo,
                    BiFunction { connected: Boolean, current: Optional<PlayingVideoEntity> ->
                        if (connected) current else com.gojuno.koptional.None
                    }
                )

                // distinctUntilChanged compares the Optionals by equality, so an equal video
                // emitted again does not rebuild the controls; the view calls below touch Android
                // views and so run on the main scheduler.
                this += video
                    .distinctUntilChanged()
                    .observeOn(schedulersSet.main)
                    .subscribeNoErrors {
                        // The old controls are dropped before a new video binds its own.
                        controls.clear()

                        // None, from no video or from no connection, skips to the hide branch.
                        if (it is Some<PlayingVideoEntity>) {
                            view.setTitle(it.value.video.title)
                            // The factory gets a new controls view every time, and its result is
                            // added to controls so the next emission can release it.
                            controls += playerControlFactory.createRemotePlayerControls(
                                view.createRemotePlayerControls(),
                                it.value
                            )
                            view.setVisible(true)
                        } else {
                            view.setVisible(false)
                        }
                    }
            }
        }
    }

    interface View {

        fun setVisible(isVisible: Boolean)

        fun setTitle(title: String)

        fun createRemotePlayerControls(): RemotePlayerControls.View

        class Impl(private val view: android.view.View) : View {

            /**
             * Both lookups run once at construction; the root layout has to contain both ids.
             */
            private val title: TextView = view.findViewById(R.id.miniPlayerTitle)
            private val bufferingView: android.view.View = view.findViewById(R.id.miniPlayerBuffering)

            override fun setVisible(isVisible: Boolean) {
                // Fades in or out rather than switching at once.
                view.setVisibilityWithFade(isVisible)
            }

            override fun setTitle(title: String) {
                this.title.text = title
            }

            /**
             * Each call builds a new controls view over the same root and buffering view, matching
             * the per video rebuild in the view model.
             */
            override fun createRemotePlayerControls(): RemotePlayerControls.View =
                RemotePlayerControls.View.Impl(view, bufferingView)
        }
    }
}
