/*
 * Lets many trackers stand behind one Tracker. A tracker that throws stops the trackers after it
 * for that call, because forEach does not catch.
 */
package co.cytero.core.analytics.core.tracker

import co.cytero.core.analytics.core.Event
import co.cytero.core.analytics.core.Screen

/**
 * Forwards every screen and event to each tracker in list order; an empty list tracks nothing.
 */
class TrackerAggregator(private val trackers: List<Tracker>) : Tracker {

    override fun trackScreen(screen: Screen) {
        trackers.forEach { it.trackScreen(screen) }
    }

    override fun trackEvent(event: Event) {
        trackers.forEach { it.trackEvent(event) }
    }
}
