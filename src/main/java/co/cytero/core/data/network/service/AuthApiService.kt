/*
 * Exposes authentication calls as Rx streams of NetworkResult: email login, signup, anonymous
 * login, logout, and a microsite/device code flow. Impl builds the request objects and calls
 * AuthApi. It then hands each API stream to CommonPipelines.resultPipe together with a lambda that
 * turns a response into Success or Error. The three login variants share wrapLoginResponse, so
 * they succeed only when the response reports success and also carries a user.
 */
package co.cytero.core.data.network.service

import co.cytero.core.api.model.User
import co.cytero.core.api.model.request.AnonymousLoginRequest
import co.cytero.core.api.model.request.SignupRequest
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.NetworkException
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.api.AuthApi
import co.cytero.core.data.network.entity.request.LoginRequest
import co.cytero.core.data.network.entity.response.LoginResponse
import io.reactivex.Observable

interface AuthApiService {
    fun login(email: String, password: String): Observable<NetworkResult<User>>
    fun signUp(email: String, password: String): Observable<NetworkResult<User>>
    fun anonymousLogin(anonymousId: String): Observable<NetworkResult<User>>
    fun logout(): Observable<NetworkResult<Unit>>
    fun getLoginCode(microsite: String, deviceId: String): Observable<NetworkResult<String>>
    fun checkLoginCodeEntered(microsite: String, deviceId: String): Observable<NetworkResult<User>>
    fun logoutByCode(microsite: String, deviceId: String): Observable<NetworkResult<Unit>>

    /**
     * Impl keeps no state of its own. Every method forwards to api and passes the result through
     * pipelines.
     */
    class Impl(
        private val api: AuthApi,
        private val pipelines: CommonPipelines
    ) : AuthApiService {
        override fun login(email: String, password: String) = pipelines.resultPipe(
            api.login(LoginRequest(email, password))
        ) { wrapLoginResponse(it) }

        override fun signUp(email: String, password: String) = pipelines.resultPipe(
            api.signUp(SignupRequest(email, password))
        ) { wrapLoginResponse(it) }

        override fun anonymousLogin(anonymousId: String) = pipelines.resultPipe(
            api.anonymousLogin(AnonymousLoginRequest(anonymousId))
        ) { wrapLoginResponse(it) }

        override fun logout() = pipelines.resultPipe(
            api.logout()
        ) {
            // Only isSuccessful is checked, so the rest of the response is ignored. A failure
            // becomes a Generic exception with no server message.
            if (it.isSuccessful) {
                NetworkResult.Success(Unit)
            } else {
                NetworkResult.Error(NetworkException.Generic())
            }
        }

        // The fixed platform string "android_tv" is sent with every code request, whatever the
        // caller passes.
        override fun getLoginCode(microsite: String, deviceId: String) = pipelines.resultPipe(
            api.getLoginCode(microsite, deviceId, "android_tv")
        ) {
            // A missing code becomes Business.Other without a message or code, unlike login
            // failures, which carry the server's values.
            if (it.code != null) {
                NetworkResult.Success(it.code)
            } else {
                NetworkResult.Error(NetworkException.Business.Other())
            }
        }

        override fun checkLoginCodeEntered(microsite: String, deviceId: String) = pipelines.resultPipe(
            api.checkLoginCodeEntered(microsite, deviceId)
        ) {
            // Both conditions are required: success true with a null user is still an Error.
            if (it.success && it.user != null) {
                NetworkResult.Success(it.user)
            } else {
                NetworkResult.Error(NetworkException.Business.Other())
            }
        }

        override fun logoutByCode(microsite: String, deviceId: String) = pipelines.resultPipe(
            api.logoutByCode(microsite, deviceId)
        ) {
            // This mirrors logout: only isSuccessful decides the outcome.
            if (it.isSuccessful) {
                NetworkResult.Success(Unit)
            } else {
                NetworkResult.Error(NetworkException.Generic())
            }
        }

        // For example, isSuccess true but user null yields Error(Business.Other(response.message,
        // response.code)), so the caller still sees the server's message.
        private fun wrapLoginResponse(response: LoginResponse): NetworkResult<User> = if (response.isSuccess && response.user != null) {
            NetworkResult.Success(response.user)
        } else {
            NetworkResult.Error(NetworkException.Business.Other(response.message, response.code))
        }
    }
}
