/*
 * Drives the play, pause and buffering controls from a stream of player states and sends button
 * clicks back to the player. ViewModel.Impl maps each state to one visibility flag per control,
 * drops repeats, switches to the main scheduler and passes the flag to the View. View.Impl fades
 * its views in or out and turns button taps into streams. Every subscription is collected by the
 * view model, and view.destroy is tied to its disposal.
 */
package co.cytero.videoapp.ui.viewmodel.playback.controls

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.playback.player.BaseVideoPlayer
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.hide
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object PlayerControlsPlayPause {

    interface ViewModel : Disposable {

        /**
         * With showOnlyBuffering set, only the buffering indicator follows the states; both
         * buttons are hidden and clicks are never subscribed.
         */
        class Impl(
            view: View,
            schedulersSet: SchedulersSet,
            states: Observable<PlayerStateViewData>,
            player: BaseVideoPlayer,
            showOnlyBuffering: Boolean
        ) : BaseViewModel(), ViewModel {

            init {
                this += Observables.doOnDispose(view::destroy)

                // distinctUntilChanged passes only changes, so the fade does not restart: Playing,
                // Playing, Buffering gives false, then true. observeOn main is needed because the
                // View changes Android views.
                val showBufferingStates = states
                    .map { it == PlayerStateViewData.Buffering }
                    .distinctUntilChanged()
                    .observeOn(schedulersSet.main)

                this += showBufferingStates.subscribeNoErrors(view::setBufferingVisibility)

                if (!showOnlyBuffering) {
                    // Pausing shows the play button and Playing shows the pause button; any other
                    // state, such as Buffering, hides both.
                    val showPlayButton = states
                        .map { it == PlayerStateViewData.Pausing }
                        .distinctUntilChanged()
                        .observeOn(schedulersSet.main)

                    this += showPlayButton.subscribeNoErrors(view::setPlayButtonVisibility)

                    val showPauseButton = states
                        .map { it == PlayerStateViewData.Playing }
                        .distinctUntilChanged()
                        .observeOn(schedulersSet.main)

                    this += showPauseButton.subscribeNoErrors(view::setPauseButtonVisibility)

                    // Clicks call the player directly and change no buttons; the buttons swap only
                    // when states emits the new state.
                    this += view.onPauseClicked
                        .subscribeNoErrors { player.pause() }

                    this += view.onPlayClicked
                        .subscribeNoErrors { player.resume() }
                } else {
                    // These calls run at once on the constructing thread, not through the main
                    // scheduler.
                    view.setPauseButtonVisibility(false)
                    view.setPlayButtonVisibility(false)
                }
            }
        }
    }

    interface View {

        val onPlayClicked: Observable<Unit>
        val onPauseClicked: Observable<Unit>

        fun setPlayButtonVisibility(visible: Boolean)
        fun setPauseButtonVisibility(visible: Boolean)
        fun setBufferingVisibility(visible: Boolean)

        fun destroy()

        class Impl(
            view: android.view.View,
            private val bufferingView: android.view.View
        ) : View {

            // The buttons are looked up inside the given root, while bufferingView is passed in
            // separately.
            private val playButton = view.find<android.view.View>(R.id.playback_control_play)
            private val pauseButton = view.find<android.view.View>(R.id.playback_control_pause)

            // events

            override val onPlayClicked = playButton.clicks()
            override val onPauseClicked = pauseButton.clicks()

            // view

            override fun setPlayButtonVisibility(visible: Boolean) = playButton.setVisibilityWithFade(visible)
            override fun setPauseButtonVisibility(visible: Boolean) = pauseButton.setVisibilityWithFade(visible)
            override fun setBufferingVisibility(visible: Boolean) = bufferingView.setVisibilityWithFade(visible)

            // Hides the views straight away, with no fade.
            override fun destroy() {
                playButton.hide()
                pauseButton.hide()
                bufferingView.hide()
            }
        }
    }
}
