/*
 * Tracks whether the user is signed in by email or code, anonymous or unknown, and runs login,
 * sign-up, code login and logout against the auth API. Impl derives a BehaviorSubject state from
 * the session manager's active session type. Whenever that state is Unknown, it replays the last
 * session type to sign in again. Every successful authorization first synchronizes purchases and
 * only then saves the session and records analytics. Logout clears the session and immediately
 * performs an anonymous login, whose outcome becomes the logout result.
 */
package co.cytero.core.data.auth

import co.cytero.core.analytics.AuthAnalytics
import co.cytero.core.api.model.User
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.service.AuthApiService
import co.cytero.core.data.platform.DeviceIdProvider
import co.cytero.extenstions.rx2.GlobalDisposable
import co.cytero.extenstions.rx2.events
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.subscribeNoEvents
import co.cytero.videoapp.services.purchase.PurchaseService
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface AuthService {

    /**
     * Error is never derived from a session type; it is pushed directly by a failed anonymous
     * login and by a failed session restore.
     */
    enum class AuthState {
        Anonymous, Authorized, Unknown, Error
    }

    val state: Observable<AuthState>

    fun login(email: String, psw: String): Observable<NetworkResult<User>>

    fun signUp(email: String, psw: String): Observable<NetworkResult<User>>

    fun anonymousLogin(): Observable<NetworkResult<User>>

    fun checkLoginCodeEntered(): Observable<NetworkResult<User>>

    fun generateLoginCode(): Observable<NetworkResult<String>>

    fun logout(): Observable<NetworkResult<Unit>>

    fun logoutByCode(): Observable<NetworkResult<Unit>>

    fun restoreState()

    class Impl(
        private val sessionManager: SessionManager,
        private val purchaseService: PurchaseService,
        private val disposable: GlobalDisposable,
        private val apiService: AuthApiService,
        private val authAnalytics: AuthAnalytics,
        private val anonymousUserIdProvider: AnonymousUserIdProvider,
        private val micrositeProvider: MicrositeProvider,
        private val deviceIdProvider: DeviceIdProvider
    ) : AuthService {
        // Starts as Unknown. withLatestFrom below drops any state value emitted before sessionType
        // has produced one, so this initial Unknown starts a restore only if sessionType has
        // already emitted.
        override val state: BehaviorSubject<AuthService.AuthState> = BehaviorSubject.createDefault(AuthState.Unknown)

        init {
            // Inactive session types are filtered out so they never move the state, and
            // distinctUntilChanged skips repeated session types. Two email sessions with different
            // credentials are still distinct and both map to Authorized.
            disposable += sessionManager.sessionType
                .filter { it == SessionTypeSource.SessionType.Unknown || it.isActive }
                .distinctUntilChanged()
                .map {
                    when (it) {
                        is SessionTypeSource.SessionType.AuthorizedByCode -> AuthState.Authorized
                        is SessionTypeSource.SessionType.AuthorizedByEmail -> AuthState.Authorized
                        is SessionTypeSource.SessionType.Anonymous -> AuthState.Anonymous
                        is SessionTypeSource.SessionType.Unknown -> AuthState.Unknown
                    }
                }
                .subscribeNoErrors(state)

            // Each Unknown starts restoreSession with the latest session type. switchMap disposes
            // an in-flight restore when any later state arrives, including an Error or Authorized
            // emitted from inside that restore.
            disposable += state
                .withLatestFrom(sessionManager.sessionType) { first, second -> first to second }
                .switchMap { (authState, lastSessionType) ->
                    if (authState == AuthState.Unknown) {
                        restoreSession(lastSessionType)
                    } else {
                        Observable.empty<Unit>()
                    }
                }
                .subscribeNoEvents()
        }

        override fun login(email: String, psw: String): Observable<NetworkResult<User>> {
            // Saving AuthorizedByEmail with the credentials is what lets restoreSession replay
            // this login later.
            return handleSuccessAuthorization(apiService.login(email, psw), email, psw) { user -> authAnalytics.trackLogin(user.id) }
        }

        override fun signUp(email: String, psw: String): Observable<NetworkResult<User>> {
            return handleSuccessAuthorization(apiService.signUp(email, psw), email, psw) { user -> authAnalytics.trackSignUp(user.id) }
        }

        override fun anonymousLogin(): Observable<NetworkResult<User>> {
            return apiService.anonymousLogin(anonymousUserIdProvider.anonymousUserId)
                .switchMap { result ->
                    when (result) {
                        is NetworkResult.Success -> {
                            // If purchase synchronization fails, the stream errors before the
                            // session is saved or the login is tracked.
                            purchaseService.synchronizePurchases()
                                .andThen(Observable.just(result))
                                .doOnNext {
                                    sessionManager.saveAuthorization(SessionTypeSource.SessionType.Anonymous(true), result.data)
                                    authAnalytics.trackLogin(result.data.id)
                                }
                        }

                        is NetworkResult.Error -> {
                            // Clears the session and reports Error directly, besides returning the
                            // error to the caller.
                            handleLogout()
                            state.onNext(AuthState.Error)
                            Observable.just(result)
                        }
                    }
                }
        }

        override fun checkLoginCodeEntered(): Observable<NetworkResult<User>> {
            // On success this saves AuthorizedByCode. Unlike email login, it records no analytics.
            return handleSuccessAuthorization(apiService.checkLoginCodeEntered(micrositeProvider.microsite, deviceIdProvider.getDeviceId()))
        }

        override fun generateLoginCode(): Observable<NetworkResult<String>> {
            // Passes straight through, leaving the session and state untouched.
            return apiService.getLoginCode(micrositeProvider.microsite, deviceIdProvider.getDeviceId())
        }

        override fun logout(): Observable<NetworkResult<Unit>> {
            return handleSuccessLogout(apiService.logout())
        }

        override fun logoutByCode(): Observable<NetworkResult<Unit>> {
            return handleSuccessLogout(apiService.logoutByCode(micrositeProvider.microsite, deviceIdProvider.getDeviceId()))
        }

        override fun restoreState() {
            // Authorized and Anonymous are re-emitted unchanged, which also cancels a restore in
            // progress. Unknown and Error both become Unknown, which (re)starts the restore chain
            // set up in init.
            val value = state.value
            when (value) {
                AuthState.Authorized,
                AuthState.Anonymous -> state.onNext(value)

                else -> state.onNext(AuthState.Unknown)
            }
        }

        private fun handleLogout() {
            sessionManager.clearSession()
        }

        // Falls back to an anonymous login when the previous session can't be restored.
        private fun restoreSession(lastSessionType: SessionTypeSource.SessionType): Observable<Unit> {
            // An email session replays the stored email and password, and a code session asks the
            // API whether the code was entered. Anonymous and Unknown sessions both sign in
            // anonymously.
            return when (lastSessionType) {
                is SessionTypeSource.SessionType.AuthorizedByEmail -> login(lastSessionType.email, lastSessionType.psw)
                is SessionTypeSource.SessionType.AuthorizedByCode -> checkLoginCodeEntered()
                is SessionTypeSource.SessionType.Anonymous -> anonymousLogin()
                SessionTypeSource.SessionType.Unknown -> anonymousLogin()
            }
                .doOnNext {
                    // Only a success of the first attempt is tracked as an automatic restore; a
                    // success of the anonymous fallback below is not.
                    if (it is NetworkResult.Success)
                        authAnalytics.trackUserSessionAutomaticallyRestored()
                }
                .switchMap {
                    // An error from the first attempt is replaced by a fresh anonymous login. For
                    // an anonymous or unknown last session, that means a second anonymous attempt.
                    when (it) {
                        is NetworkResult.Error -> anonymousLogin()
                        is NetworkResult.Success -> Observable.just(it)
                    }
                }
                .doOnNext {
                    // Reached only when the fallback also failed.
                    if (it is NetworkResult.Error) {
                        state.onNext(AuthState.Error)
                    }
                }.events()
        }

        // Errors pass through without saving anything. The email and password are stored only
        // after a success and completed purchase synchronization.
        private fun handleSuccessAuthorization(source: Observable<NetworkResult<User>>, email: String, psw: String, trackAnalytics: (User) -> Unit): Observable<NetworkResult<User>> {
            return source
                .switchMap {
                    when (it) {
                        is NetworkResult.Error -> Observable.just(it)
                        is NetworkResult.Success -> purchaseService.synchronizePurchases()
                            .andThen(Observable.just(it))
                            .doOnNext { result ->
                                sessionManager.saveAuthorization(SessionTypeSource.SessionType.AuthorizedByEmail(email, psw, true), result.data)
                                // Analytics run after the session is saved, so a failure in
                                // saveAuthorization skips tracking.
                                trackAnalytics.invoke(result.data)
                            }
                    }
                }
        }

        // Same flow as the email variant but saves an AuthorizedByCode session and takes no
        // analytics callback.
        private fun handleSuccessAuthorization(source: Observable<NetworkResult<User>>): Observable<NetworkResult<User>> {
            return source
                .switchMap {
                    when (it) {
                        is NetworkResult.Error -> Observable.just(it)
                        is NetworkResult.Success -> purchaseService.synchronizePurchases()
                            .andThen(Observable.just(it))
                            .doOnNext { result ->
                                sessionManager.saveAuthorization(SessionTypeSource.SessionType.AuthorizedByCode(true), result.data)
                            }
                    }
                }
        }

        // A failed logout returns its error and leaves the session in place.
        private fun handleSuccessLogout(source: Observable<NetworkResult<Unit>>): Observable<NetworkResult<Unit>> {
            return source
                .switchMap {
                    when (it) {
                        is NetworkResult.Error -> Observable.just(it)
                        is NetworkResult.Success -> {
                            // Order is analytics, clearing the session, then anonymous login. The
                            // session stays cleared even if the anonymous login fails; for
                            // example, a successful logout followed by a failed anonymous login
                            // returns that error and leaves state at Error.
                            authAnalytics.trackLogout()
                            handleLogout()
                            anonymousLogin().map { anonymousResult ->
                                when (anonymousResult) {
                                    is NetworkResult.Success -> NetworkResult.Success(Unit)
                                    is NetworkResult.Error -> anonymousResult
                                }
                            }
                        }
                    }
                }
        }
    }
}
