/*
 * Connects a DefaultTimeBar to a video player as a seekable progress bar. View.Impl turns the
 * bar's scrub callbacks into one shared stream of Start, Move and End events and offers setters
 * for duration and position. ViewModel.Impl subscribes to that stream and to the player's
 * progress, sends duration and position to the view on the main scheduler, and seeks the player
 * when a scrub ends. Disposing the ViewModel hides the bar through View.destroy.
 */
package co.cytero.videoapp.ui.viewmodel.playback.controls

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.playback.PlaybackController
import co.cytero.core.data.playback.player.BaseVideoPlayer
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.hide
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.show
import co.cytero.videoapp.R
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object PlayerControlsTimeBar {

    interface ViewModel: Disposable, AddDisposable {
        val duration: Observable<Long>
        val position: Observable<Long>
        val inTouch: Observable<Boolean>

        class Impl(
            view: View,

            schedulersSet: SchedulersSet,
            player: BaseVideoPlayer

        ): BaseViewModel(), ViewModel {

            // Emits true for Start and Move and false for End. It has no starting value, so it
            // emits nothing until the first scrub event.
            override val inTouch: Observable<Boolean> =
                view.onTimeBarScrubChanges
                    .map { it !is View.ScrubChanges.End }

            // Follows the player's position only while the user is not scrubbing
            override val position: Observable<Long> =
                view.onTimeBarScrubChanges
                    .map { it is View.ScrubChanges.End }
                    .startWith(true)
                    .distinctUntilChanged()
                    .switchMap {
                        // The distinctUntilChanged above means repeated Move events (all false) do
                        // not restart the switch. For example, Start maps to false, which swaps
                        // player progress for never() so playback updates cannot pull the marker
                        // back during a drag. End maps to true, which resubscribes to
                        // player.progress.
                        if (it) player.progress.map(PlaybackController.Progress::position)
                        else Observable.never()
                    }
                    .startWith(0L)
                    .distinctUntilChanged()
                    .replay(1)
                    .refCount()

            // Starts at 0 so the bar has a value before the player reports progress. replay(1)
            // with refCount shares one upstream subscription and hands the latest duration to late
            // subscribers.
            override val duration: Observable<Long> =
                player.progress
                    .map(PlaybackController.Progress::duration)
                    .startWith(0L)
                    .distinctUntilChanged()
                    .replay(1)
                    .refCount()

            init {
                // Runs when this ViewModel is disposed.
                this += Observables.doOnDispose { view.destroy() }

                // Moves the marker to every scrub position at once, but only End seeks the player.
                // Because the events are data classes, distinctUntilChanged drops an event whose
                // type and position both equal the previous one.
                this += view.onTimeBarScrubChanges
                    .distinctUntilChanged()
                    .subscribeNoErrors {
                        view.setProgressCurrent(it.position)

                        if (it is View.ScrubChanges.End)
                            player.seekTo(it.position)
                    }

                // Switches to the main scheduler because the setters touch the Android widget.
                this += duration
                    .observeOn(schedulersSet.main)
                    .subscribeNoErrors { view.setProgressDuration(it) }

                this += position
                    .observeOn(schedulersSet.main)
                    .subscribeNoErrors { view.setProgressCurrent(it) }

            }
        }
    }


    interface View {
        fun destroy()
        fun setProgressDuration(duration: Long)
        fun setProgressCurrent(position: Long)

        val onTimeBarScrubChanges: Observable<ScrubChanges>

        sealed class ScrubChanges {
            abstract val position: Long

            data class Start(override val position: Long): ScrubChanges()
            data class Move(override val position: Long): ScrubChanges()
            data class End(override val position: Long): ScrubChanges()
        }


        class Impl(view: android.view.View) : View {
            val progressView = view.find<DefaultTimeBar>(R.id.playback_control_progress)


            init {
                // Made visible at construction, and destroy hides it again.
                progressView.show()
            }

            override fun setProgressDuration(duration: Long) {
                progressView.setDuration(duration)
            }

            override fun setProgressCurrent(position: Long) {
                progressView.setPosition(position)
            }

            override fun destroy() {
                progressView.hide()
            }

            override val onTimeBarScrubChanges: Observable<ScrubChanges> =
                Observable.create<ScrubChanges> { emitter ->

                    val listener = object : TimeBar.OnScrubListener {
                        override fun onScrubStart(timeBar: TimeBar, position: Long) {
                            ScrubChanges.Start(position)
                                .also { emitter.onNext(it) }
                        }

                        override fun onScrubMove(timeBar: TimeBar, position: Long) {
                            ScrubChanges.Move(position)
                                .also { emitter.onNext(it) }
                        }

                        // The canceled flag is not read, so a cancelled scrub still emits End, and
                        // the ViewModel seeks to its position.
                        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                            ScrubChanges.End(position)
                                .also { emitter.onNext(it) }
                        }

                    }

                    // share() below registers one listener for all subscribers, which are inTouch,
                    // position and the init block.
                    progressView.addListener(listener)

                    // Removes the listener once share() has no subscribers left, so a later
                    // subscription adds a new one.
                    emitter.setCancellable {
                        progressView.removeListener(listener)
                    }


                }
                .share()

        }

    }
}
