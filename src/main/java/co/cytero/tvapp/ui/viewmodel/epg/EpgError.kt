/*
 * Shows an error state for the programme guide and turns key presses on its error text into a
 * back-navigation stream. View.Impl fades the error text and current date in when it is built, and
 * out in destroy. It exposes the error text's key events as an Observable. ViewModel.Impl keeps
 * only back or left presses, and hooks disposal so the views stay visible until the view model is
 * disposed.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.widget.TextView

import co.cytero.core.ui.KeyEvent
import co.cytero.core.ui.isBackPressed
import co.cytero.core.ui.isLeftButtonPressed
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.toKeyEvent
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.events
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.videoapp.R

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object EpgError {

    interface View {
        val onKeyPressed: Observable<KeyEvent>

        fun destroy()

        class Impl(view: android.view.View) : View {

            private val errorText: TextView = view.find(R.id.channels_error)
            private val currentDate: TextView = view.find(R.id.current_date)

            // Key presses on the error text, consumed and re-emitted as core key events
            override val onKeyPressed: Observable<KeyEvent> = Observable.create {
                errorText.setOnKeyListener { _, _, event ->
                    it.onNext(event.toKeyEvent())
                    // Returning true consumes every key event, so the text view's own key handling
                    // never receives it.
                    true
                }
                // Clearing the listener on cancel stops the view from consuming keys once the
                // subscriber disposes.
                it.setCancellable { errorText.setOnKeyListener(null) }
            }

            // The fade-in starts as soon as the view is constructed, with no separate show call.
            init {
                errorText.setVisibilityWithFade(true)
                currentDate.setVisibilityWithFade(true)
            }

            override fun destroy() {
                errorText.setVisibilityWithFade(false)
                currentDate.setVisibilityWithFade(false)
            }
        }
    }

    interface ViewModel : Disposable, AddDisposable {
        val onBackPressed: Observable<Unit>

        class Impl(view: View) : BaseViewModel(), ViewModel {

            // Only back or left key presses pass the filter; all other keys are dropped.
            override val onBackPressed: Observable<Unit> = view.onKeyPressed
                .filterTrue { it.isBackPressed || it.isLeftButtonPressed }
                .events()

            init {
                // Disposing the view model runs view.destroy(), which fades both error views out.
                this += Observables.doOnDispose { view.destroy() }
            }
        }
    }
}
