/*
 * Shows the double-click hint only while the player is not fullscreen. The view model negates each
 * distinct fullscreen flag and fades the hint TextView in or out on the main scheduler. The hint
 * starts hidden and is hidden again when the view model is disposed.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.widget.TextView

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object EpgDoubleClickTitle {

    interface View {
        fun setDoubleClickVisibility(visible: Boolean)

        class Impl(view: android.view.View) : View {

            private val doubleClickTitle = view.find<TextView>(R.id.double_click_title)

            override fun setDoubleClickVisibility(visible: Boolean) {
                doubleClickTitle.setVisibilityWithFade(visible)
            }
        }
    }

    interface ViewModel : Disposable {
        class Impl(view: View,
                   schedulers: SchedulersSet,
                   isFullscreenSource: Observable<Boolean>) : BaseViewModel(), ViewModel {

            init {
                // The hint stays hidden until the source emits, so a source that never emits never
                // shows it.
                view.setDoubleClickVisibility(false)
                plusAssign(Observables.doOnDispose { view.setDoubleClickVisibility(false) })

                // Repeated flags are skipped so the same fade is not triggered again, and true
                // (fullscreen) becomes false (hint hidden).
                val observable = isFullscreenSource
                        .distinctUntilChanged()
                        .map { !it }
                        .observeOn(schedulers.main)

                plusAssign(observable.subscribeNoErrors { view.setDoubleClickVisibility(it) })
            }
        }
    }
}
