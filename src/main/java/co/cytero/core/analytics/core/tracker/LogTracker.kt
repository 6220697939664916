/*
 * Writes every screen and every event to the app log at info level, using their string forms.
 */
package co.cytero.core.analytics.core.tracker

import co.cytero.core.analytics.core.Event
import co.cytero.core.analytics.core.Screen
import tv.powr.logger.Log

class LogTracker : Tracker {

    companion object {
        fun create(): LogTracker? {
            return null
        }
    }

    override fun trackScreen(screen: Screen) {
        Log.i { "[Analytics:Screen]: $screen}" }
    }

    override fun trackEvent(event: Event) {
        Log.i { "[Analytics:Action]: $event}" }
    }
}
