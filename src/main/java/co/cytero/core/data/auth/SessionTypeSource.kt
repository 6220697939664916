/*
 * Defines the observable session state and its closed set of kinds, each with an active flag.
 */
package co.cytero.core.data.auth

import io.reactivex.Observable

interface SessionTypeSource {

    val sessionType: Observable<SessionType>

    sealed class SessionType {

        abstract val isActive: Boolean

        // Email and code authorization both count as authorized. Unknown is neither authorized nor
        // anonymous.
        fun isAuthorized(): Boolean = this is AuthorizedByEmail || this is AuthorizedByCode

        fun isAnonymous(): Boolean = this is Anonymous

        object Unknown : SessionType() {
            override val isActive: Boolean = false
        }

        data class Anonymous(override val isActive: Boolean) : SessionType()

        data class AuthorizedByEmail(
            val email: String,
            val psw: String,
            override val isActive: Boolean
        ) : SessionType()

        data class AuthorizedByCode(
            override val isActive: Boolean
        ) : SessionType()
    }
}
