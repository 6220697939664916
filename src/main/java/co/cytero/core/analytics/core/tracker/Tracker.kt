/*
 * Common contract that every analytics backend implements for screens and events.
 */
package co.cytero.core.analytics.core.tracker

import co.cytero.core.analytics.core.Event
import co.cytero.core.analytics.core.Screen

interface Tracker {

    fun trackScreen(screen: Screen)
    fun trackEvent(event: Event)

}
