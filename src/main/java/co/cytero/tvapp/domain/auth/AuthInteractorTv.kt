package co.cytero.tvapp.domain.auth

import co.cytero.core.api.model.User
import co.cytero.core.data.auth.AuthService
import co.cytero.core.data.network.NetworkResult
import io.reactivex.Observable

/**
 * TV sign-in and sign-out by activation code: the TV shows a code, the user enters it on the web,
 * and the TV checks whether it was entered.
 */
interface AuthInteractorTv {

    fun generateLoginCode(): Observable<NetworkResult<String>>

    fun checkLoginCodeEntered(): Observable<NetworkResult<User>>

    fun logoutByCode(): Observable<NetworkResult<Unit>>

    class Impl(private val authService: AuthService) : AuthInteractorTv {

        override fun generateLoginCode(): Observable<NetworkResult<String>> {
            return authService.generateLoginCode()
        }

        override fun checkLoginCodeEntered(): Observable<NetworkResult<User>> {
            return authService.checkLoginCodeEntered()
        }

        override fun logoutByCode(): Observable<NetworkResult<Unit>> {
            return authService.logoutByCode()
        }
    }
}
