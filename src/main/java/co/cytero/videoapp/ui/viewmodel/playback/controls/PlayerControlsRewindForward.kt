/*
 * Turns rewind and forward button taps into seeks on a BaseVideoPlayer. View.Impl shows both
 * buttons once built and exposes their click streams. ViewModel.Impl maps each tap to a signed
 * 15-second offset, adds it to the player's latest progress position and seeks to the clamped
 * result. Taps that arrive before player.progress has emitted anything are dropped, because
 * withLatestFrom needs a latest value. Disposing the view model runs view.destroy, which hides the
 * buttons again.
 */
package co.cytero.videoapp.ui.viewmodel.playback.controls

import co.cytero.core.data.playback.PlaybackController
import co.cytero.core.data.playback.player.BaseVideoPlayer
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.hide
import co.cytero.extenstions.show
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

object PlayerControlsRewindForward {

    interface View {
        val onRewindClicked: Observable<Unit>
        val onForwardClicked: Observable<Unit>
        fun destroy()

        class Impl(view: android.view.View) : View {

            private val rewindButton = view.find<android.view.View>(R.id.playback_control_rew)
            private val forwardButton = view.find<android.view.View>(R.id.playback_control_ffwd)

            override val onRewindClicked: Observable<Unit> = rewindButton.clicks()
            override val onForwardClicked: Observable<Unit> = forwardButton.clicks()

            init {
                rewindButton.show()
                forwardButton.show()
            }

            override fun destroy() {
                rewindButton.hide()
                forwardButton.hide()
            }
        }
    }

    interface ViewModel : Disposable {
        class Impl(
                view: View,
                player: BaseVideoPlayer
        ) : BaseViewModel(), ViewModel {

            init {
                this += Observables.doOnDispose {
                    view.destroy()
                }

                // Target position is clamped to the range [0, duration]
                val seek = Observable.merge(
                            view.onRewindClicked.map { -SEEK_BY_MILLIS },
                            view.onForwardClicked.map { SEEK_BY_MILLIS }
                        )
                        .withLatestFrom(player.progress, BiFunction<Long, PlaybackController.Progress, Long> { addedTime, progress ->
                            val newPosition = progress.position + addedTime
                            // For example, position 10,000 ms with rewind gives -5,000, which is
                            // clamped to 0. Position 50,000 of a 60,000 duration with forward
                            // gives 65,000, which is clamped to 60,000.
                            when {
                                newPosition < 0 -> 0L
                                newPosition > progress.duration -> progress.duration
                                else -> newPosition
                            }
                        })

                // Each clamped position goes straight to player.seekTo. The subscription is added
                // to the view model, so disposing the view model ends it.
                this += seek.subscribeNoErrors(player::seekTo)

            }

        }
    }

    /**
     * Forward uses this value as a positive offset and rewind negates it. It is in milliseconds,
     * the same unit as progress.position.
     */
    private const val SEEK_BY_MILLIS = 15 * 1000L
}
