/*
 * Drives the splash screen from the app initialization state. After initialization succeeds, it
 * loads categories and reports success only once that load is done. In-progress and error states
 * pass straight through. The resulting state is delivered on the main scheduler to SplashView,
 * which opens the main screen or shows an error. The subscription is held by the view model
 * through +=.
 */
package co.cytero.tvapp.ui.viewmodel.splash

import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.ApplicationInitializer
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.core.util.DPLog
import co.cytero.extenstions.rx2.subscribeNoErrors
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.UnknownHostException

interface SplashViewModel:Disposable{
    class Impl(
        applicationInitializer: ApplicationInitializer,
        private val view: SplashView,
        schedulers: SchedulersSet,
        private val categoryLoader: CategoriesLabLoader
    ) : BaseViewModel(), SplashViewModel {

        init {
            val observable = applicationInitializer.state
                .switchMap { state ->
                    if (state == ApplicationInitializer.State.Success) {
                        loadCategories()
                    } else {
                        Observable.just(state)
                    }
                }
                .observeOn(schedulers.main)

            this += observable.subscribeNoErrors { state ->
                when (state) {
                    is ApplicationInitializer.State.Success -> {
                        view.showMainScreen()
                    }
                    is ApplicationInitializer.State.Error -> {
                        view.showError(state.messageId)
                    }
                    ApplicationInitializer.State.InProgress -> {
                        // Nothing to show while initialization is running
                    }
                }
            }
        }

        private fun loadCategories(): Observable<ApplicationInitializer.State> {
            return categoryLoader.loadData()
                .map<ApplicationInitializer.State> { ApplicationInitializer.State.Success }
                .onErrorReturn { error ->
                    DPLog.w("Failed to load categories", error)
                    // Load failures become states instead of stream errors, which keeps the outer
                    // chain alive. An HTTP error response maps to ServerError, an unresolved host
                    // to Network, and anything else to Generic.
                    when (error) {
                        is HttpException -> ApplicationInitializer.State.Error.ServerError
                        is UnknownHostException -> ApplicationInitializer.State.Error.Network
                        else -> ApplicationInitializer.State.Error.Generic
                    }
                }
        }
    }
}
