/*
 * Shows the playback error state and decides where to send the user based on which load failure
 * happened. The view model listens to the view's retry and back clicks and the system back button,
 * then branches once on the error type. Bundle payments emit either a funnel event or a
 * bundle-selection event. Rentals check the session and either show the message or emit a login
 * event. Geoblocked and unplayable errors show their message, with retry hidden or shown.
 * Disposing the view model removes the layout, and the funnel provider supplies the optional
 * funnel that picks between the two bundle routes.
 */
package co.cytero.videoapp.ui.viewmodel.playback

import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.cytero.common.data.LoadUrlException
import co.cytero.core.api.model.Funnel
import co.cytero.core.data.auth.SessionTypeSource
import co.cytero.core.data.entity.PlayableId
import co.cytero.core.data.playback.PlaybackQueueController
import co.cytero.core.ui.viewmodel.bundles.BundleIdsArgs
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.extenstions.inflate
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.setVisible
import co.cytero.videoapp.R
import co.cytero.videoapp.data.DataProvider
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.jakewharton.rxbinding2.view.clicks
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

object ErrorLoadingVideo {

    interface View {

        val onRetryClicked: Observable<Unit>

        val onBackClicked: Observable<Unit>

        fun showErrorMessage(message: String)

        fun setRetryVisibility(visible: Boolean)

        fun destroy()

        class Impl(
            private val parent: ViewGroup
        ) : View {

            // The layout is inflated without being attached; showErrorMessage attaches it to the
            // parent and destroy detaches it.
            private val view = parent.inflate(R.layout.view_playback_error_state)

            private val messageView = view.findViewById<TextView>(R.id.message)
            private val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
            private val retryView = view.findViewById<android.view.View>(R.id.reload)

            override val onRetryClicked: Observable<Unit> = retryView.clicks()
            override val onBackClicked: Observable<Unit> = toolbar.navigationClicks()

            override fun showErrorMessage(message: String) {
                messageView.text = message
                parent.addView(view)
            }

            override fun setRetryVisibility(visible: Boolean) {
                retryView.setVisible(visible)
            }

            override fun destroy() {
                parent.removeView(view)
            }
        }
    }

    interface ViewModel : Disposable, AddDisposable {

        val onShowFunnelScreen: Observable<Unit>
        val onShowLoginScreen: Observable<Unit>
        val onShowBundlesScreen: Observable<BundleIdsArgs>

        class Impl(
            private val view: View,
            activityHolder: ActivityHolder,
            error: PlaybackQueueController.State.Error,
            queueController: PlaybackQueueController,
            private val funnelProvider: FunnelProvider,
            private val sessionTypeSource: SessionTypeSource
        ) : BaseViewModel(), ViewModel {

            // BehaviorSubjects keep the last event. A navigation event emitted from init, before
            // anyone subscribes, still reaches an observer that subscribes later.
            override val onShowFunnelScreen: Subject<Unit> = BehaviorSubject.create()
            override val onShowLoginScreen: Subject<Unit> = BehaviorSubject.create()
            override val onShowBundlesScreen: Subject<BundleIdsArgs> = BehaviorSubject.create()

            init {
                // Tying view.destroy to disposal means disposing the view model also removes the
                // error layout.
                plusAssign(Observables.doOnDispose { view.destroy() })

                // Either the hardware back button or the toolbar's navigation icon closes the
                // activity.
                plusAssign(Observable
                    .merge(
                        activityHolder.systemBackPressed,
                        view.onBackClicked
                    )
                    .subscribeNoErrors {

                        activityHolder.finish()
                    }
                )

                plusAssign(view.onRetryClicked.subscribeNoErrors {
                    // Retry is only shown for Unplayable errors; every other branch hides it.
                    queueController.retryCurrentVideo()
                })

                // The when has no else branch. Any other error type leaves the layout unattached,
                // and only the back handlers stay active.
                when (val e = error.error) {
                    is LoadUrlException.PaymentRequired.Bundle -> {
                        handleBundleRequired(e)
                    }
                    is LoadUrlException.PaymentRequired.Rental -> {
                        handleRentalRequired(e)
                    }
                    is LoadUrlException.Geoblocked -> {
                        view.showErrorMessage(e.message)
                        view.setRetryVisibility(false)
                    }
                    is LoadUrlException.Unplayable -> {
                        view.showErrorMessage(e.message)
                        view.setRetryVisibility(true)
                    }
                }
            }

            private fun handleBundleRequired(error: LoadUrlException.PaymentRequired.Bundle) {
                view.setRetryVisibility(false)

                // If a funnel is available, it takes priority over the bundle list. Otherwise the
                // list screen gets the error's bundle ids, the recommended bundle and the video id
                // as a PlayableId.
                if (funnelProvider.funnel != null) {
                    onShowFunnelScreen.onNext(Unit)
                } else {
                    onShowBundlesScreen.onNext(
                        BundleIdsArgs(
                            error.bundleIds,
                            error.recommendedBundleId,
                            error.videoId as PlayableId
                        )
                    )
                }
            }

            private fun handleRentalRequired(error: LoadUrlException.PaymentRequired.Rental) {
                view.setRetryVisibility(false)

                // take(1) reads the current session once, so a later login does not re-run this
                // branch. A logged-in user who still lacks the rental sees the error message;
                // anyone else is sent to the login screen.
                plusAssign(sessionTypeSource
                    .sessionType
                    .take(1)
                    .map { it.isAuthorized()}
                    .subscribeNoErrors { isLoggedIn ->
                        if (isLoggedIn) {
                            view.showErrorMessage(error.message)
                        } else {
                            onShowLoginScreen.onNext(Unit)
                        }
                    }
                )
            }
        }
    }

    interface FunnelProvider {

        val funnel: Funnel?

        class Impl(
            private val data: DataProvider
        ) : FunnelProvider {

            // This is read on every access, so it reflects the consumer's funnel at the moment
            // handleBundleRequired checks it.
            override val funnel: Funnel? get() = data.consumer.funnel
        }
    }
}
