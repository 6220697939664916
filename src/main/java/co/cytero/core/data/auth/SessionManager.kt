/*
 * Holds the session type as a stream seeded from SessionStorage and writes authorization changes
 * to both the older Session object and that storage. Each change goes to subscribers before it is
 * persisted. Clearing resets the state to an active anonymous session.
 */
package co.cytero.core.data.auth

import co.cytero.core.api.model.User
import co.cytero.videoapp.data.Session

import io.reactivex.subjects.BehaviorSubject

interface SessionManager : SessionTypeSource {

    fun saveAuthorization(type: SessionTypeSource.SessionType, user: User)
    fun clearSession()

    class Impl(
        private val oldSession: Session,
        private val sessionStorage: SessionStorage
    ) : SessionManager {

        // The BehaviorSubject replays the latest type to each new subscriber, starting with the
        // one stored when this object was constructed.
        override val sessionType: BehaviorSubject<SessionTypeSource.SessionType> =
            BehaviorSubject.createDefault(sessionStorage.getSessionType())

        override fun saveAuthorization(type: SessionTypeSource.SessionType, user: User) {
            oldSession.userInfo = user

            // Only email authorization passes credentials to the old session; the other types
            // update just the user info and the session type.
            if (type is SessionTypeSource.SessionType.AuthorizedByEmail) {
                oldSession.saveAuthorization(type.email, type.psw)
            }
            this.sessionType.onNext(type)
            sessionStorage.saveSessionType(type)
        }

        override fun clearSession() {
            oldSession.clearSession()
            sessionType.onNext(SessionTypeSource.SessionType.Anonymous(true))
            sessionStorage.saveSessionType(SessionTypeSource.SessionType.Anonymous(true))
        }
    }
}
