/*
 * Drives the TV sign-in-by-code screen. When the view model is created it asks for a login code,
 * shows the code, and polls whether the code has been entered, finishing the activity with Success
 * once a check returns Success. Requesting a new code locks the request button for one minute, and
 * a single boolean subject tracks that lock. Skip finishes with Success and system back with
 * Canceled. The View side binds these steps to activity widgets looked up by id.
 */
package co.cytero.tvapp.ui.viewmodel.auth

import android.app.Activity
import android.widget.TextView

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.CoreApplication
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.ActivityHolder
import co.cytero.core.util.DPLog
import co.cytero.extenstions.setVisible
import co.cytero.extenstions.rx2.filterByLatestFrom
import co.cytero.extenstions.rx2.filterTrue
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.tvapp.domain.auth.AuthInteractorTv
import co.cytero.videoapp.R

import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.Unit

object AuthByCode {
    interface ViewModel : Disposable {

        class Impl(
                view: View,
                withSkipButton: Boolean,
                private val activityHolder: ActivityHolder,
                private val authInteractorTv: AuthInteractorTv,
                private val schedulers: SchedulersSet
        ) : BaseViewModel(), ViewModel {

            init {
                // true means a code was just requested and the button is locked, and false means
                // it is free. A PublishSubject holds no current value, so the readers below
                // prepend false.
                val requestNewCodeEnabledSubject = PublishSubject.create<Boolean>()

                view.setSkipButtonVisibility(withSkipButton)

                // A new code may be requested again one minute after the last request
                val requestNewCodeTimerObservable = requestNewCodeEnabledSubject.debounce(1, TimeUnit.MINUTES, schedulers.computation)
                // debounce re-emits the last value only after a full minute with no new one, so a
                // true seen here means the lock has lasted a minute, and pushing false unlocks.
                // Example: a request at 0 s pushes true, which comes out at 60 s and is answered
                // with false. That false comes out at 120 s and is filtered away.
                this += requestNewCodeTimerObservable.filterTrue()
                        .subscribeNoErrors {
                            requestNewCodeEnabledSubject.onNext(false)
                        }

                // distinctUntilChanged drops repeated values, so the view changes only on a real
                // change. The button is enabled while the lock flag is false.
                val requestNewCodeButtonEnabledObservable = requestNewCodeEnabledSubject.distinctUntilChanged()
                        .observeOn(schedulers.main)

                this += requestNewCodeButtonEnabledObservable.subscribeNoErrors {
                    view.setRequestNewCodeEnabled(!it)
                }

                this += view.onSkipClicked.subscribeNoErrors {
                    activityHolder.finishWithResult(ActivityHolder.Result.Success)
                }

                // System back counts as Canceled, unlike skip, which counts as Success.
                this += activityHolder.systemBackPressed.subscribeNoErrors {
                    activityHolder.finishWithResult(ActivityHolder.Result.Canceled)
                }

                // startWith(Unit) makes the first code request without any click. An event passes
                // only while the latest lock flag is false, and doOnNext then sets the flag to
                // true before the request, so clicks during the locked minute are dropped.
                // switchMap discards a pending result if a newer request starts.
                val generateCodeObservable = view.onRequestNewCodeClicked.startWith(Unit)
                        .filterByLatestFrom(requestNewCodeEnabledSubject.startWith(false)) { !it }
                        .doOnNext { requestNewCodeEnabledSubject.onNext(true) }
                        .switchMap { authInteractorTv.generateLoginCode() }
                        .observeOn(schedulers.main)

                // A failed request is only logged. The shown code stays as it was, and the lock
                // still lifts after a minute.
                this += generateCodeObservable.subscribeNoErrors {
                    when (it) {
                        is NetworkResult.Success -> view.setLoginCode(it.data)
                        is NetworkResult.Error -> DPLog.e(it.exception)
                    }
                }

                checkAuthByCode()
            }

            // Polls every 7 seconds whether the code was entered, skipping ticks while a check is running
            private fun checkAuthByCode() {
                // true while a check request is in flight. A tick passes only while this is false.
                val canCheckAuthEnabledSubject = PublishSubject.create<Boolean>()
                // Example: the first tick comes at 7 s and sets the flag. If that check returns an
                // error, the flag goes back to false, so the tick at 14 s checks again.
                val checkLoginCodeObservable = Observable.interval(7, TimeUnit.SECONDS, schedulers.computation)
                        .filterByLatestFrom(canCheckAuthEnabledSubject.startWith(false)) { !it }
                        .doOnNext { canCheckAuthEnabledSubject.onNext(true) }
                        .switchMap { authInteractorTv.checkLoginCodeEntered() }
                        .observeOn(schedulers.main)

                // Success finishes the activity. Any other result clears the flag so that a later
                // tick may check again.
                this += checkLoginCodeObservable.subscribeNoErrors {
                    if (it is NetworkResult.Success) activityHolder.finishWithResult(ActivityHolder.Result.Success)
                    else canCheckAuthEnabledSubject.onNext(false)
                }
            }
        }
    }

    interface View {

        val onRequestNewCodeClicked: Observable<Unit>

        val onSkipClicked: Observable<Unit>

        fun setSkipButtonVisibility(visible: Boolean)

        fun setRequestNewCodeEnabled(enable: Boolean)

        fun setLoginCode(code: String)

        class Impl(activity: Activity) : View {

            // All of these ids must exist in the activity's layout. A missing view would make
            // these non-null properties fail when Impl is constructed.
            private val requestNewCode: android.view.View = activity.findViewById(R.id.btn_new_code)
            private val skipButton: android.view.View = activity.findViewById(R.id.btn_skip)
            private val activationCode: TextView = activity.findViewById(R.id.tvActivationCode)
            private val waitingNewCode: TextView = activity.findViewById(R.id.tvHasToWaitForNewCode)

            override val onRequestNewCodeClicked: Observable<Unit> = requestNewCode.clicks()
            override val onSkipClicked: Observable<Unit> = skipButton.clicks()

            init {
                val activationUrlText = activity.findViewById<TextView>(R.id.tvActivationUrlText)
                val srtUrl = CoreApplication.config.tvActivationLink
                // When the configured activation link is empty, the activation_url string
                // formatted with the base domain is shown instead.
                val finalUrl = if (srtUrl.isEmpty()) {
                    activationUrlText.resources.getString(R.string.activation_url, CoreApplication.config.baseDomain)
                } else srtUrl
                activationUrlText.text = finalUrl
            }

            override fun setSkipButtonVisibility(visible: Boolean) {
                skipButton.setVisible(visible)
            }

            override fun setRequestNewCodeEnabled(enable: Boolean) {
                requestNewCode.isEnabled = enable
                requestNewCode.alpha = if (enable) 1f else 0.5f
                // INVISIBLE rather than GONE keeps the notice's space in the layout, so nothing
                // shifts when the waiting notice toggles.
                waitingNewCode.visibility = if (enable) android.view.View.INVISIBLE
                else android.view.View.VISIBLE
            }

            override fun setLoginCode(code: String) {
                // Upper-cased with the device's default locale before it is shown.
                activationCode.text = code.toUpperCase(Locale.getDefault())
            }
        }
    }
}
