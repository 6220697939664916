/*
 * Loads one channel's play URL and drives a loading spinner and an error label from the outcome.
 * On creation the view model shows the spinner and hides the error. Any result then hides the
 * spinner, and error results are turned into a string resource shown in the label. A
 * bundle-required error is shown only as bundleNotPurchased emits. Disposal hides both widgets.
 */
package co.cytero.tvapp.ui.viewmodel.epg

import android.widget.ProgressBar
import android.widget.TextView

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.EpgChannelId
import co.cytero.core.data.epg.PlayUrlProvider
import co.cytero.core.data.epg.PlayUrlProvider.PlayUrlResult
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.find
import co.cytero.extenstions.setVisibilityWithFade
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

object EpgUrlLoader {

    /**
     * Keeps the view model apart from concrete widgets: it only toggles two visibilities and
     * passes a string resource id.
     */
    interface View {
        fun setErrorVisibility(isVisible: Boolean)

        fun setErrorText(textRes: Int)

        fun setLoadingVisibility(isVisible: Boolean)

        /**
         * Both widgets are looked up once, at construction, in the given root view by their ids,
         * and are reused for every later call.
         */
        class Impl(view: android.view.View) : View {

            private val progress: ProgressBar = view.find(R.id.player_loading_progress)
            private val error: TextView = view.find(R.id.player_error)

            override fun setLoadingVisibility(isVisible: Boolean) {
                progress.setVisibilityWithFade(isVisible)
            }

            override fun setErrorVisibility(isVisible: Boolean) {
                error.setVisibilityWithFade(isVisible)
            }

            // The argument is a string resource id, such as the R.string values chosen in the view
            // model's error handler.
            override fun setErrorText(textRes: Int) = error.setText(textRes)
        }
    }

    /**
     * playUrlResult is public so another consumer can act on the same result this loader displays,
     * without a second request.
     */
    interface ViewModel : Disposable, AddDisposable {
        val playUrlResult: Observable<PlayUrlResult>

        class Impl(
            view: View,
            playUrlProvider: PlayUrlProvider,
            schedulers: SchedulersSet,
            bundleNotPurchased: Observable<Unit>,
            channelId: EpgChannelId
        ) : BaseViewModel(), ViewModel {
            // Cached so the loading and error subscriptions in init and the playback's later one
            // run one play-URL request between them, and a result that comes before the later
            // subscription is still handed to it.
            override val playUrlResult: Observable<PlayUrlResult> =
                playUrlProvider.providePlayUrl(channelId).toObservable().cache()

            // A missing bundle is only reported while the bundle stays unpurchased
            private fun providePlayUrlError(bundleNotPurchased: Observable<Unit>): Observable<PlayUrlResult.Error> =
                playUrlResult.ofType(PlayUrlResult.Error::class.java)
                    .switchMap {
                        // A BundlesRequired error maps each bundleNotPurchased emission to that
                        // same error, so it stays hidden until that stream emits. Any other error
                        // passes through at once. switchMap drops the previous inner stream when a
                        // new error arrives.
                        when (it) {
                            is PlayUrlResult.Error.BundlesRequired -> bundleNotPurchased
                                    .map { _ -> it }
                            else -> Observable.just(it)
                        }
                    }
                    .distinctUntilChanged()

            // The starting state is set before subscribing, so results delivered later through
            // schedulers.main act on a view already in that state.
            init {
                view.setLoadingVisibility(isVisible = true)
                view.setErrorVisibility(isVisible = false)
                // Resets both widgets when the view model is disposed, so no spinner or error is
                // left on screen after it is torn down.
                this += Observables.doOnDispose {
                    view.setLoadingVisibility(isVisible = false)
                    view.setErrorVisibility(isVisible = false)
                }
                // Success and error alike end loading, so the spinner hides on the first result
                // whatever it is.
                this += playUrlResult.observeOn(schedulers.main)
                    .subscribeNoErrors { view.setLoadingVisibility(isVisible = false) }
                this += providePlayUrlError(bundleNotPurchased).observeOn(schedulers.main)
                    .subscribeNoErrors {
                        // For example, Unavailable maps to epg_playback_failed and BundlesRequired
                        // maps to subscriptions_for_channel_title.
                        val errorMessage =
                            when (it) {
                                is PlayUrlResult.Error.Unavailable -> R.string.epg_playback_failed
                                is PlayUrlResult.Error.BundlesRequired -> R.string.subscriptions_for_channel_title
                            }
                        // The text is set before the label is made visible, so it never fades in
                        // showing earlier text.
                        view.setErrorText(errorMessage)
                        view.setErrorVisibility(isVisible = true)
                    }
            }
        }
    }

}
