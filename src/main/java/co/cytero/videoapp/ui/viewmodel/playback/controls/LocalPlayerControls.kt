/*
 * Wires up the on-screen controls for the local player. A view layer builds every sub-control view
 * on one controls container. A view model creates the matching sub-view-models through a factory
 * and drives controls visibility. Player state is mapped to view states and shared by the
 * play/pause control and the auto-hide logic. Live events get play/pause and a live time bar,
 * while other videos also get a time bar, position labels fed by the time bar and rewind/forward.
 * Visibility flows through one subject, fed by tap toggles and a debounced hide signal.
 */
package co.cytero.videoapp.ui.viewmodel.playback.controls

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.playback.LocalPlaybackController
import co.cytero.core.data.playback.player.LocalVideoPlayer
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.rx2.Disposables
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.subscribeNoErrors

import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

object LocalPlayerControls {
    /**
     * This is the quiet period of the auto-hide debounce: shown controls stay up at least this
     * long after the last change in visibility, touch or player state.
     */
    private const val HIDE_CONTROLS_DELAY_SECONDS = 3L

    interface View {
        val onControlsClicked: Observable<Unit>

        fun setControlsVisibility(visible: Boolean)

        fun createControlsPlayPause(): PlayerControlsPlayPause.View
        fun createControlsRewindForward(): PlayerControlsRewindForward.View
        fun createControlsTimeBar(): PlayerControlsTimeBar.View
        fun createControlsTimeBarLive(): PlayerControlsTimeBarLive.View
        fun createControlsPositionLabels(): PlayerControlsPositionLabels.View

        class Impl(
            private val controlsView: android.view.View,
            touchesView: android.view.View,
            private val bufferingView: android.view.View
        ): View {
            /**
             * share() lets every subscriber reuse one click subscription on touchesView instead of
             * each one setting its own listener.
             */
            override val onControlsClicked = touchesView.clicks()
                .share()

            override fun setControlsVisibility(visible: Boolean) {
                controlsView.setVisibilityWithFade(visible)
            }

            /**
             * Play/pause is the only sub-control that gets the buffering view as well as the
             * shared controls container.
             */
            override fun createControlsPlayPause(): PlayerControlsPlayPause.View = PlayerControlsPlayPause.View.Impl(
                    controlsView, bufferingView
            )

            override fun createControlsPositionLabels(): PlayerControlsPositionLabels.View = PlayerControlsPositionLabels.View.Impl(
                    controlsView
            )

            override fun createControlsTimeBar(): PlayerControlsTimeBar.View = PlayerControlsTimeBar.View.Impl(
                    controlsView
            )

            override fun createControlsTimeBarLive(): PlayerControlsTimeBarLive.View = PlayerControlsTimeBarLive.View.Impl(
                    controlsView
            )

            override fun createControlsRewindForward(): PlayerControlsRewindForward.View = PlayerControlsRewindForward.View.Impl(
                    controlsView
            )

        }
    }

    interface ViewModel: Disposable {
        class Impl(
                view: View,
                playingVideoEntity: PlayingVideoEntity,
                playbackController: LocalPlaybackController,
                schedulersSet: SchedulersSet,
                factory: PlayerControlsViewModelFactory
        ): BaseViewModel(), ViewModel {
            /**
             * Holds the sub-control view models built below, kept apart from the visibility
             * subscriptions added through plusAssign.
             */
            private val controls: Disposables = newChildDisposable()

            init {
                val controlsVisibility = PublishSubject.create<Boolean>()
                val inTouch = PublishSubject.create<Boolean>()

                val player = playbackController.player

                // Ready maps to Pausing because a ready player that is not playing is paused, and
                // any other state becomes Idle. replay(1).refCount() shares one upstream among
                // play/pause and hideOnChange, and a later subscriber gets the latest state at
                // once.
                val playerState = player.state
                        .map {
                            when(it) {
                                LocalVideoPlayer.PlayerState.Ready -> PlayerStateViewData.Pausing
                                LocalVideoPlayer.PlayerState.Playing -> PlayerStateViewData.Playing
                                LocalVideoPlayer.PlayerState.Buffering -> PlayerStateViewData.Buffering
                                else -> PlayerStateViewData.Idle
                            }
                        }
                        .distinctUntilChanged()
                        .replay(1)
                        .refCount()

                // Only the LiveEvent subtype counts as live, and this flag decides which
                // sub-controls are built.
                val isLive = playingVideoEntity is PlayingVideoEntity.LiveEvent

                controls += factory.createControlsPlayPause(view.createControlsPlayPause(), player, playerState, isLive)

                if (isLive) {
                    inTouch.onNext(false)
                    controls += factory.createControlsTimeBarLive(view.createControlsTimeBarLive())
                } else {
                    // The time bar is built first because its duration, position and inTouch
                    // streams feed the position labels and the auto-hide logic.
                    val timeBar = factory.createControlsTimeBar(view.createControlsTimeBar(), player)

                    val positionLabelsView = view.createControlsPositionLabels()
                    val positionLabels = factory.createControlsPositionLabels(positionLabelsView, timeBar.duration, timeBar.position)
                    controls += positionLabels

                    // Forwards the time bar's touch flag into inTouch, so dragging the bar holds
                    // the auto-hide off.
                    controls += timeBar.inTouch.subscribeNoErrors(inTouch)

                    controls += timeBar

                    controls += factory.createControlsRewindForward(view.createControlsRewindForward(), player)
                }

                // Controls start hidden, and distinctUntilChanged skips repeated fades.
                // observeOn(main) is needed because hide signals arrive from the debounce on the
                // computation scheduler.
                plusAssign(
                    controlsVisibility
                        .startWith(false)
                        .distinctUntilChanged()
                        .observeOn(schedulersSet.main).subscribeNoErrors(view::setControlsVisibility)
                )

                // Each tap flips visibility. The latest value starts as false, so the first tap
                // yields true (show) and the next one yields false (hide).
                val hideOnClickTap = view.onControlsClicked
                        .withLatestFrom(controlsVisibility.startWith(false), BiFunction<Unit, Boolean, Boolean> { _, controlsShown -> !controlsShown })

                // Auto-hide shown controls after a delay unless paused or the time bar is being touched
                val hideOnChange = Observable.combineLatest(controlsVisibility, inTouch.startWith(false), playerState, Function3<Boolean, Boolean, PlayerStateViewData, Boolean> { controlsEnabled, touched, state ->
                    controlsEnabled && state != PlayerStateViewData.Pausing && !touched
                })
                        .debounce(HIDE_CONTROLS_DELAY_SECONDS, TimeUnit.SECONDS, schedulersSet.computation)

                // Only a settled true from hideOnChange passes, and it is turned into false. For
                // example, a tap at 0s while Playing hides the controls at 3s, but pausing at 1s
                // gives a settled false at 4s, which filterTrue drops, so the controls stay.
                plusAssign(
                    Observable.merge(hideOnClickTap, hideOnChange.filterTrue().map { false })
                        .subscribeNoErrors(controlsVisibility::onNext)
                )
            }

        }
    }
}
