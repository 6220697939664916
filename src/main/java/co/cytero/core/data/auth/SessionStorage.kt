/*
 * Saves which kind of login the user had, as one string in private shared preferences, so that a
 * later run can restore it. On read, an email session is rebuilt from the credentials that Session
 * holds at that moment. Saving Unknown clears the entry.
 */
package co.cytero.core.data.auth

import android.content.Context
import co.cytero.videoapp.data.Session

interface SessionStorage {

    /**
     * The session type saved by the last run, always marked inactive: a session read back from
     * storage still has to be restored (logged in again) before it counts as active.
     */
    fun getSessionType(): SessionTypeSource.SessionType

    fun saveSessionType(type: SessionTypeSource.SessionType)

    /**
     * Only the kind of session is kept here; the email and password stay in the old Session,
     * which also follows later email and password changes.
     */
    class Impl(
        private val session: Session,
        context: Context
    ) : SessionStorage {

        private companion object {
            private const val PREFS_NAME = "cytero_session_prefs"
            private const val KEY_SESSION_TYPE = "KEY_SESSION_TYPE"

            /**
             * These strings are what is stored on disk; renaming one makes sessions saved earlier
             * read back as Unknown.
             */
            private const val TYPE_ANONYMOUS = "anonymous"
            private const val TYPE_EMAIL = "email"
            private const val TYPE_CODE = "code"
        }

        private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        override fun getSessionType(): SessionTypeSource.SessionType {
            // A missing key reads as null and, like any text other than the three constants, gives
            // Unknown.
            return when (prefs.getString(KEY_SESSION_TYPE, null)) {
                TYPE_ANONYMOUS -> SessionTypeSource.SessionType.Anonymous(false)
                TYPE_CODE -> SessionTypeSource.SessionType.AuthorizedByCode(false)
                TYPE_EMAIL -> {
                    val email = session.email
                    val psw = session.password
                    // Without stored credentials the email session can't be restored.
                    if (email != null && psw != null) {
                        SessionTypeSource.SessionType.AuthorizedByEmail(email, psw, false)
                    } else {
                        SessionTypeSource.SessionType.Unknown
                    }
                }
                else -> SessionTypeSource.SessionType.Unknown
            }
        }

        override fun saveSessionType(type: SessionTypeSource.SessionType) {
            // With no else branch this when must cover every SessionType, so a new kind won't
            // compile until it gets a value here.
            val value = when (type) {
                is SessionTypeSource.SessionType.Anonymous -> TYPE_ANONYMOUS
                is SessionTypeSource.SessionType.AuthorizedByEmail -> TYPE_EMAIL
                is SessionTypeSource.SessionType.AuthorizedByCode -> TYPE_CODE
                SessionTypeSource.SessionType.Unknown -> null
            }
            // A null value removes the key, so Unknown reads back as Unknown. apply updates memory
            // at once and writes to disk later, so a read right after this sees the new value.
            prefs.edit().putString(KEY_SESSION_TYPE, value).apply()
        }
    }
}
