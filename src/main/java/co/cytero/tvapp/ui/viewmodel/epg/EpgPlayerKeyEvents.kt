/*
 * Ties the player's key handling and focus to a fullscreen flag. View.Impl wraps the PlayerView
 * found by id. It turns every key pressed on it into a KeyEvent stream and sets its focusability
 * and focus. ViewModel.Impl shares that stream, derives a back-press stream from it, and on each
 * fullscreen value makes the player focusable and focused, or neither, on the main scheduler.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.ui.KeyEvent
import co.cytero.core.ui.isBackPressed
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.events
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.toKeyEvent
import co.cytero.videoapp.R
import com.google.android.exoplayer2.ui.PlayerView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object EpgPlayerKeyEvents {

    interface View {
        val onKeyPressed: Observable<KeyEvent>

        fun isPlayerInFocus(isInFocus: Boolean)
        fun setPlayerFocusable(isFocusable: Boolean)

        class Impl(view: android.view.View) : View {
            val playerView = view.findViewById<PlayerView>(R.id.player)

            override fun setPlayerFocusable(isFocusable: Boolean) {
                playerView.isFocusable = isFocusable
            }

            override fun isPlayerInFocus(isInFocus: Boolean) {
                if (isInFocus) {
                    playerView.requestFocus()
                } else {
                    playerView.clearFocus()
                }
            }

            // Every key on the player is consumed and forwarded to subscribers
            override val onKeyPressed: Observable<KeyEvent> = Observable.create<KeyEvent> {
                playerView.setOnKeyListener { _, _, event ->
                    it.onNext(event.toKeyEvent())
                    // Returning true marks the key as handled, so the view's default key handling
                    // does not run.
                    true
                }
                // Each subscription sets the player's single key listener, replacing any earlier
                // one, and cancelling clears it.
                it.setCancellable { playerView.setOnKeyListener(null) }
            }
        }
    }

    interface ViewModel : Disposable {
        val onKeyPressed: Observable<KeyEvent>
        val onBackPressed: Observable<Unit>

        class Impl(view: View, schedulers: SchedulersSet, isFullscreenSource: Observable<Boolean>) : BaseViewModel(), ViewModel {
            // share() keeps one upstream subscription for both streams; otherwise each subscriber
            // would replace the other's listener and only the latest would get keys.
            override val onKeyPressed: Observable<KeyEvent> = view.onKeyPressed.share()
            override val onBackPressed: Observable<Unit> = onKeyPressed.filterTrue(KeyEvent::isBackPressed).events().share()

            init {
                plusAssign(Observables.doOnDispose {
                    view.setPlayerFocusable(false)
                    view.isPlayerInFocus(false)
                })

                plusAssign(isFullscreenSource
                        .observeOn(schedulers.main)
                        .subscribeNoErrors {
                            // Focusability is set before focus is requested, because Android
                            // refuses focus to a view that is not focusable.
                            view.setPlayerFocusable(it)
                            view.isPlayerInFocus(it)
                        })
            }
        }
    }
}
