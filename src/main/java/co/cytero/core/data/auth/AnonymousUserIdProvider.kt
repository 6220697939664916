/*
 * Supplies a per-install anonymous user id. The id is created on the first read from the current
 * microsite setting and kept in private shared preferences, so later reads return the same value
 * instead of making a new one.
 */
package co.cytero.core.data.auth

import android.content.Context

import co.cytero.core.util.CyteroIdsGenerator
import co.cytero.videoapp.data.DPStorage
import co.cytero.videoapp.util.AppSettings

interface AnonymousUserIdProvider {

    val anonymousUserId: String

    class Impl(context: Context) : AnonymousUserIdProvider {

        private companion object {
            private const val PREFS_NAME = "cytero_prefs"
            private const val KEY_ANONYMOUS_USER_ID = "KEY_ANONYMOUS_USER_ID"
        }

        private val storage: DPStorage = DPStorage(
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        )

        override val anonymousUserId: String
            get() {
                var userId = storage.getString(KEY_ANONYMOUS_USER_ID, null)

                // A null read means no id has been stored yet. Once one is written, later reads
                // skip generation, so a microsite change after that does not alter the id.
                if (userId == null) {
                    val microsite = AppSettings.getMicrosite()
                    userId = CyteroIdsGenerator.createAnonymousId(microsite)
                    storage.putString(KEY_ANONYMOUS_USER_ID, userId)
                }

                return userId
            }
    }
}
