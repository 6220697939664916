/*
 * Adds a line to the Crashlytics log for each screen view, so crash reports carry a trail of
 * visited pages; events are not recorded.
 */
package co.cytero.core.analytics.core.tracker

import co.cytero.core.analytics.core.Event
import co.cytero.core.analytics.core.Screen
import com.google.firebase.crashlytics.FirebaseCrashlytics

class RemoteTracker(private val firebase: FirebaseCrashlytics) : Tracker {

    companion object {
        fun create(): RemoteTracker? {
            // If getting the Crashlytics instance throws, create returns null instead of failing.
            return try {
                RemoteTracker(FirebaseCrashlytics.getInstance())
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun trackScreen(screen: Screen) {
        firebase.log("pageView event: ${screen.toPage()}")
    }

    override fun trackEvent(event: Event) {
    }
}
