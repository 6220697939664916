/*
 * Runs app startup and publishes its outcome as a State. The first attempt starts at construction,
 * and each reload starts another. An attempt waits for the auth state to be resolved, then runs
 * four requests in parallel and emits one Success or Error. A new reload cancels any attempt still
 * running, because of switchMap. The BehaviorSubject keeps the latest result for late subscribers.
 */
package co.cytero.core.data

import co.cytero.common.data.IDataRepository
import co.cytero.core.api.model.ClientInfo
import co.cytero.core.api.model.Consumer
import co.cytero.core.data.auth.AuthService
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.remote.config.IRemoteConfig
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function4
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import retrofit2.HttpException
import java.net.UnknownHostException

interface ApplicationInitializer {

    val state: Observable<State>

    fun reload()

    class Impl(
            private val remoteConfig: IRemoteConfig,
            private val authService: AuthService,
            private val dataRepository: IDataRepository,
            private val consumerProvider: ConsumerProvider) : ApplicationInitializer {

        private val reloadTrigger: PublishSubject<Unit> = PublishSubject.create()

        // Starts as InProgress. Nothing in the chain below emits InProgress again, so during a
        // reload observers keep seeing the previous result until the new one arrives.
        override val state: Subject<State> = BehaviorSubject.createDefault<State>(State.InProgress)

        init {
            // The first run comes from startWith, which sits after doOnNext, so restoreState runs
            // only for calls to reload and not for that first run.
            reloadTrigger
                    .doOnNext { authService.restoreState() }
                    .startWith(Unit)
                    .switchMap {
                        authService.state
                                .switchMap {
                                    when (it) {
                                        AuthService.AuthState.Error -> {
                                            Observable.just(State.Error.Generic)
                                        }
                                        // Nothing is emitted until the auth state is resolved
                                        AuthService.AuthState.Unknown -> {
                                            Observable.never<State>()
                                        }
                                        else -> {
                                            // All four requests must succeed for Success, and
                                            // their values are thrown away. The first failure ends
                                            // the zip and reaches onErrorReturn. Client info never
                                            // fails, because it falls back to an empty ClientInfo.
                                            Single.zip(
                                                    remoteConfig.fetchAndActivateSettings(),
                                                    consumerProvider.consumer.flatMap { getDirectoryChannels(it) },
                                                    dataRepository.receiveStartInfo(),
                                                    clientInfo,
                                                    Function4 { _, _, _, _ ->
                                                        State.Success
                                                    }
                                            ).toObservable()
                                        }
                                    }
                                }
                                .onErrorReturn {
                                    // For example, an HttpException from any request gives
                                    // ServerError, and an unresolvable host gives Network. The
                                    // take(1) that follows keeps only the first result of each
                                    // attempt and drops the auth subscription until the next
                                    // reload.
                                    when(it) {
                                        is HttpException -> {
                                            State.Error.ServerError
                                        }
                                        is UnknownHostException -> {
                                            State.Error.Network
                                        }
                                        else -> {
                                            State.Error.Generic
                                        }
                                    }
                                }
                                .take(1)
                    }
                    .subscribeNoErrors(state)
        }

        override fun reload() = reloadTrigger.onNext(Unit)

        // A consumer without a directory item succeeds at once with no request. Otherwise the
        // channel list is mapped to Unit, because only success or failure matters here.
        private fun getDirectoryChannels(consumer: Consumer): Single<Unit> {
            val directoryId = consumer.findDirectoryItem()?.id
            return if (directoryId != null) {
                dataRepository.getDirectoryChannels(directoryId)
                        .map { }
            } else {
                Single.just(Unit)
            }
        }

        // Each access builds a new Single. Every outcome, including the empty fallback, is stored
        // in Session.
        private val clientInfo: Single<ClientInfo>
            get() = dataRepository.getClientInfo()
                    .onErrorReturnItem(ClientInfo())
                    .doOnSuccess { Session.getInstance().clientInfo = it }

    }

    sealed class State {
        object InProgress: State()
        object Success: State()
        /**
         * messageId is the string resource the UI can show for this error.
         */
        sealed class Error(val messageId: Int) : State() {
            object Generic: Error(R.string.error_request_failed)
            object ServerError: Error(R.string.error_server_failed)
            object Network: Error(R.string.error_network_unavailable)
        }
    }
}
