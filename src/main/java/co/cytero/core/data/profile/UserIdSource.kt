/*
 * Maps every user-info update from the session to an optional id: anonymous users give None,
 * anyone else gives their id wrapped by toOptional.
 */
package co.cytero.core.data.profile

import co.cytero.videoapp.data.Session

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional

import io.reactivex.Observable

interface UserIdSource {

    val id: Observable<Optional<String>>

    class Impl(
            oldSession: Session
    ) : UserIdSource {

        override val id: Observable<Optional<String>> = oldSession.onUserInfoChanged()
                .map {
                    if (it.isAnonymous) None else it.id.toOptional()
                }
    }
}
