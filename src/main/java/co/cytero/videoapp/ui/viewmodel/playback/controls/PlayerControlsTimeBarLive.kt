/*
 * Switches the controls into live mode by hiding the seekable time bar and showing the live
 * indicator when the layout has one. The view model subscribes to nothing and only runs
 * view.destroy on disposal, which hides both views.
 */
package co.cytero.videoapp.ui.viewmodel.playback.controls

import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.findNullable
import co.cytero.extenstions.hide
import co.cytero.extenstions.show
import co.cytero.extenstions.rx2.Observables
import co.cytero.videoapp.R
import com.google.android.exoplayer2.ui.DefaultTimeBar
import io.reactivex.disposables.Disposable

object PlayerControlsTimeBarLive {

    interface View {
        fun destroy()

        class Impl(view: android.view.View) : View {

            private val progressView = view.find<DefaultTimeBar>(R.id.playback_control_progress)
            // This is null when the layout lacks the indicator, so every access uses a safe call.
            private val liveLabel = view.findNullable<android.view.View>(R.id.live_event_indicator)

            init {
                progressView.hide()
                liveLabel?.show()
            }

            override fun destroy() {
                progressView.hide()
                liveLabel?.hide()
            }
        }
    }

    interface ViewModel : Disposable {
        class Impl(
                view: View
        ) : BaseViewModel(), ViewModel {

            init {
                this += Observables.doOnDispose {
                    view.destroy()
                }
            }

        }
    }
}
