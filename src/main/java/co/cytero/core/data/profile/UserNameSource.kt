/*
 * Maps each user-info update from the session to optional UserNames. Anonymous users give None, so
 * observers can tell a signed-out state from a user with blank names.
 */
package co.cytero.core.data.profile

import co.cytero.core.data.entity.profile.UserNames
import co.cytero.videoapp.data.Session

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some

import io.reactivex.Observable

interface UserNameSource {

    val userName: Observable<Optional<UserNames>>

    class Impl(
            oldSession: Session
    ) : UserNameSource {

        override val userName: Observable<Optional<UserNames>> = oldSession.onUserInfoChanged()
                .map {
                    if (it.isAnonymous) {
                        None
                    } else {
                        // Missing first, last or display names become empty strings, so a
                        // non-anonymous user always yields Some, even with no names set.
                        val names = UserNames(
                                it.firstName ?: "",
                                it.lastName ?: "",
                                it.displayName ?: ""
                        )
                        Some(names)
                    }
                }
    }
}
