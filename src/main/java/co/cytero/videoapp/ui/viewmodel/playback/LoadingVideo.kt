/*
 * Shows a loading indicator while a video loads, and lets the back button close the activity in
 * the meantime. The view fades in when it is constructed and fades out when the view model is
 * disposed, which also ends the back-button subscription.
 */
package co.cytero.videoapp.ui.viewmodel.playback

import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import io.reactivex.disposables.Disposable

object LoadingVideo {

    interface View {

        fun destroy()

        class Impl(
            private val view: android.view.View
        ) : View {

            init {
                view.setVisibilityWithFade(true)
            }

            override fun destroy() {
                view.setVisibilityWithFade(false)
            }
        }
    }

    interface ViewModel : Disposable, AddDisposable {

        class Impl(
            view: View,
            activityHolder: ActivityHolder
        ) : BaseViewModel(), ViewModel {

            init {
                // Disposal is the only path that hides the indicator, so the owner has to dispose
                // this view model once loading ends.
                plusAssign(Observables.doOnDispose { view.destroy() })
                plusAssign(activityHolder.systemBackPressed.subscribeNoErrors {
                    activityHolder.finish()
                })
            }
        }
    }
}
