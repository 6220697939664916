/*
 * Builds the playback controls for whichever remote video player is current, and rebuilds them
 * each time that player changes. The ViewModel watches the controller's stream of optional players
 * on the main scheduler. On each new value it drops the previous bindings, then wires the controls
 * if a player is present. Play/pause is always bound. Non-live videos also get a seekable time
 * bar, position labels and rewind/forward, while live events get a live time bar instead. The View
 * creates each sub-view over one shared root view.
 */
package co.cytero.videoapp.ui.viewmodel.playback.controls

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.playback.RemotePlaybackController
import co.cytero.core.data.playback.player.RemoteVideoPlayer
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Disposables
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors

import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object RemotePlayerControls {

    interface ViewModel : Disposable {

        class Impl(
            private val view: RemotePlayerControls.View,
            private val playingVideoEntity: PlayingVideoEntity,
            playbackController: RemotePlaybackController,
            schedulersSet: SchedulersSet,
            private val factory: PlayerControlsViewModelFactory
        ) : BaseViewModel(), ViewModel {

            /**
             * Child disposable handed to bindPlayer as its addDisposable and cleared whenever the
             * player stream emits.
             */
            private val playerDisposable: Disposables = newChildDisposable()
            /**
             * Holds the subscriptions of every control built for the current player, so that
             * clearing it detaches all of them at once.
             */
            private val controls: Disposables = newChildDisposable()

            init {

                // distinctUntilChanged stops a repeated emission of the same Optional from tearing
                // down and rebuilding the controls; observeOn(main) keeps the view work on the
                // main thread.
                this += playbackController.remoteVideoPlayer.distinctUntilChanged()
                    .observeOn(schedulersSet.main)
                    .subscribeNoErrors {

                        // Both sets are cleared before rebinding, so the old player's controls
                        // stop driving the shared views. An empty Optional therefore leaves no
                        // controls bound at all.
                        playerDisposable.clear()
                        controls.clear()

                        if (it is Some<RemoteVideoPlayer>) {
                            bindPlayer(playerDisposable, it.value)
                        }
                    }

            }

            private fun bindPlayer(
                addDisposable: AddDisposable,
                player: RemoteVideoPlayer
            ) {
                // Clearing again here means a call to bindPlayer always starts from no bound
                // controls, even when called outside the subscription.
                controls.clear()

                // Maps the player's status to view states. Any status other than Paused, Playing
                // or Buffering becomes Idle. distinctUntilChanged means two statuses in a row that
                // map to Idle emit it only once.
                val state = player.status.map {
                    when (it) {
                        RemoteVideoPlayer.Status.Paused -> {
                            PlayerStateViewData.Pausing
                        }
                        RemoteVideoPlayer.Status.Playing -> {
                            PlayerStateViewData.Playing
                        }

                        RemoteVideoPlayer.Status.Buffering -> {
                            PlayerStateViewData.Buffering
                        }
                        else -> {
                            PlayerStateViewData.Idle
                        }
                    }
                }.distinctUntilChanged()

                // Decided from the entity given at construction, so every player bound by this
                // ViewModel gets the same live or non-live layout.
                val isLive = playingVideoEntity is PlayingVideoEntity.LiveEvent

                controls += factory.createControlsPlayPause(
                    view.createControlsPlayPause(),
                    player,
                    state,
                    isLive
                )

                // Live events get a live time bar instead of the seekable controls
                if (!isLive) {
                    // Kept in a local because its duration and position streams also feed the
                    // position labels, so the labels show the same values as the bar.
                    val timeBar = factory.createControlsTimeBar(
                        view.createControlsTimeBar(),
                        player
                    )
                    controls += timeBar

                    controls += factory.createControlsPositionLabels(
                        view.createControlsPositionLabels(),
                        timeBar.duration,
                        timeBar.position
                    )

                    controls += factory.createControlsRewindForward(
                        view.createControlsRewindForward(),
                        player
                    )
                } else {
                    controls += factory.createControlsTimeBarLive(
                        view.createControlsTimeBarLive()
                    )
                }
            }

        }
    }

    interface View {

        fun createControlsPlayPause(): PlayerControlsPlayPause.View

        fun createControlsTimeBar(): PlayerControlsTimeBar.View

        fun createControlsTimeBarLive(): PlayerControlsTimeBarLive.View

        fun createControlsRewindForward(): PlayerControlsRewindForward.View

        fun createControlsPositionLabels(): PlayerControlsPositionLabels.View

        class Impl(
            private val view: android.view.View,
            private val bufferingView: android.view.View
        ) : View {

            init {
                // Fades the root control view in as soon as the View is constructed, before any
                // sub-view is created.
                view.setVisibilityWithFade(true)
            }

            /**
             * Play/pause is the only sub-view that also receives bufferingView, matching the
             * Buffering state it is given.
             */
            override fun createControlsPlayPause(): PlayerControlsPlayPause.View =
                PlayerControlsPlayPause.View.Impl(view, bufferingView)

            override fun createControlsPositionLabels(): PlayerControlsPositionLabels.View =
                PlayerControlsPositionLabels.View.Impl(view)

            override fun createControlsTimeBar(): PlayerControlsTimeBar.View =
                PlayerControlsTimeBar.View.Impl(view)

            override fun createControlsTimeBarLive(): PlayerControlsTimeBarLive.View =
                PlayerControlsTimeBarLive.View.Impl(view)

            override fun createControlsRewindForward(): PlayerControlsRewindForward.View =
                PlayerControlsRewindForward.View.Impl(view)

        }
    }

}
