/*
 * Keeps the player view's screen awake only while playback is both fullscreen and active, and lets
 * it sleep again once the view model is disposed.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R

import com.google.android.exoplayer2.ui.PlayerView

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

object EpgSleepMode {

    interface View {
        fun setKeepScreenOn(keepScreenOn: Boolean)

        class Impl(view: android.view.View) : View {
            private val playerView: PlayerView = view.find(R.id.player)

            override fun setKeepScreenOn(keepScreenOn: Boolean) {
                playerView.keepScreenOn = keepScreenOn
            }
        }
    }

    interface ViewModel : Disposable {

        class Impl(
            view: View,
            schedulers: SchedulersSet,
            isFullscreenSource: Observable<Boolean>,
            isPlaybackActiveSource: Observable<Boolean>
        ) : ViewModel, BaseViewModel() {

            init {
                // Registered first so that disposing this view model clears keepScreenOn, even if
                // the combined stream last set it to true.
                plusAssign(Observables.doOnDispose { view.setKeepScreenOn(false) })

                plusAssign(
                    Observable.combineLatest(
                        isFullscreenSource,
                        isPlaybackActiveSource,
                        BiFunction { isFullscreen: Boolean, isPlaybackActive: Boolean ->
                            isFullscreen && isPlaybackActive
                        })
                        .distinctUntilChanged()
                        .observeOn(schedulers.main)
                        .subscribeNoErrors {
                            view.setKeepScreenOn(it)
                        }
                )
            }

        }
    }
}
