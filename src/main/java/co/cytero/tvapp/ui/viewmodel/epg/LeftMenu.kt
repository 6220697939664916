/*
 * Controls the headers panel of a leanback BrowseSupportFragment. View wraps the fragment: it
 * turns its headers-transition callbacks into a stream of Start/End events and sets the panel's
 * state and back-press behaviour. ViewModel.Impl shares that stream. End events become
 * Visible/Gone. An End with headers hidden disables the panel and its back-press transition. While
 * the headers are shown, a back press from FragmentHolder finishes the screen. show() brings the
 * panel back and animates it in. Disposing the view model calls View.destroy.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import androidx.leanback.app.BrowseSupportFragment
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.FragmentHolder
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.subscribeNoErrors
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object LeftMenu {
    interface ViewModel : Disposable {
        val visibility: Observable<Visibility>

        fun show()

        enum class Visibility {
            Visible,
            Gone
        }

        class Impl(private val view: View, fragmentHolder: FragmentHolder) : BaseViewModel(), ViewModel {

            /**
             * share() lets the subscribers below reuse one fragment listener; each new
             * subscription to transitionStatus would otherwise call setBrowseTransitionListener
             * again and replace the earlier listener.
             */
            private val headersTransition: Observable<View.Transition> = view.transitionStatus.share()

            /**
             * Only End events count, so visibility changes after the animation finishes;
             * End(false) emits Gone, and Start events emit nothing.
             */
            override val visibility: Observable<Visibility> = headersTransition
                    .ofType(View.Transition.End::class.java)
                    .map { if (it.isHeadersVisible) Visibility.Visible else Visibility.Gone }

            init {
                // Runs view.destroy when this view model is disposed, turning the fragment's
                // back-press headers transition back on.
                this += Observables.doOnDispose { view.destroy() }
                // Once the headers have finished hiding, the panel is disabled and back presses
                // stop reopening it; show() undoes both.
                this += headersTransition
                        .filterTrue { it is View.Transition.End && !it.isHeadersVisible }
                        .subscribeNoErrors {
                            view.setGone()
                            view.setHeadersBackPressedEnabled(false)
                        }

                // A Start event maps to false, so headers count as visible only after an
                // End(true); startWith(true) treats them as visible before any transition arrives.
                val headersVisible: Observable<Boolean> = headersTransition
                        .map { it is View.Transition.End && it.isHeadersVisible }
                        .startWith(true)

                // Back press finishes the screen only while the headers are visible
                val headersBackPress: Observable<Unit> = headersVisible
                        .switchMap { if (it) fragmentHolder.onBackPressed else Observable.never() }
                this += headersBackPress.subscribeNoErrors { fragmentHolder.finish() }
            }

            /**
             * Moves the panel out of the disabled state set by setGone before animating it in,
             * then lets back presses trigger the headers transition again.
             */
            override fun show() {
                view.setHidden()
                view.startTransition(true)
                view.setHeadersBackPressedEnabled(true)
            }
        }
    }

    interface View {
        val transitionStatus: Observable<Transition>

        fun setHidden()

        fun setGone()

        fun startTransition(isHeadersVisible: Boolean)

        fun setHeadersBackPressedEnabled(isEnabled: Boolean)

        fun destroy()

        sealed class Transition {
            abstract val isHeadersVisible: Boolean

            data class Start(override val isHeadersVisible: Boolean) : Transition()
            data class End(override val isHeadersVisible: Boolean) : Transition()
        }

        /**
         * With a null fragment every call does nothing and transitionStatus never emits.
         */
        class Impl(val fragment: BrowseSupportFragment?) : View {
            /**
             * Each subscription installs its own listener, and cancelling the subscription removes
             * it by setting null.
             */
            override val transitionStatus: Observable<Transition> = Observable.create<Transition> { emitter ->
                val listener = object : BrowseSupportFragment.BrowseTransitionListener() {
                    override fun onHeadersTransitionStart(withHeaders: Boolean) {
                        emitter.onNext(Transition.Start(withHeaders))
                    }

                    override fun onHeadersTransitionStop(withHeaders: Boolean) {
                        emitter.onNext(Transition.End(withHeaders))
                    }
                }
                fragment?.setBrowseTransitionListener(listener)
                emitter.setCancellable { fragment?.setBrowseTransitionListener(null) }
            }

            override fun setHidden() {
                fragment?.headersState = BrowseSupportFragment.HEADERS_HIDDEN
            }

            override fun setGone() {
                fragment?.headersState = BrowseSupportFragment.HEADERS_DISABLED
            }

            override fun startTransition(isHeadersVisible: Boolean) {
                fragment?.startHeadersTransition(isHeadersVisible)
            }

            override fun setHeadersBackPressedEnabled(isEnabled: Boolean) {
                fragment?.isHeadersTransitionOnBackEnabled = isEnabled
            }

            /**
             * Restores the back-press headers transition that was disabled after the panel hid.
             */
            override fun destroy() {
                setHeadersBackPressedEnabled(true)
            }
        }

    }
}
