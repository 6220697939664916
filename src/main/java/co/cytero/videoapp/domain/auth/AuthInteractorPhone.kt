/*
 * Declares the phone app's email and password sign-in, sign-up and sign-out as streams of
 * NetworkResult. Impl passes each call to AuthService unchanged.
 */
package co.cytero.videoapp.domain.auth

import co.cytero.core.api.model.User
import co.cytero.core.data.auth.AuthService
import co.cytero.core.data.network.NetworkResult
import io.reactivex.Observable

/**
 * Phone sign-in, sign-up and sign-out by email and password.
 */
interface AuthInteractorPhone {

    fun login(email: String, password: String): Observable<NetworkResult<User>>

    fun signUp(email: String, password: String): Observable<NetworkResult<User>>

    fun logout(): Observable<NetworkResult<Unit>>

    /**
     * Adds no checks, retries or session handling of its own, so the results and their threading
     * are exactly those of AuthService.
     */
    class Impl(private val authService: AuthService) : AuthInteractorPhone {

        override fun login(email: String, password: String): Observable<NetworkResult<User>> {
            return authService.login(email, password)
        }

        override fun signUp(email: String, password: String): Observable<NetworkResult<User>> {
            return authService.signUp(email, password)
        }

        override fun logout(): Observable<NetworkResult<Unit>> {
            return authService.logout()
        }
    }
}
