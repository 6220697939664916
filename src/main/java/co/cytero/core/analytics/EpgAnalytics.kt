/*
 * Reports when a live TV guide channel is watched or skipped. Impl sends the raw id string from
 * EpgChannelId and the channel name as one Event per call.
 */
package co.cytero.core.analytics

import co.cytero.core.analytics.core.Event
import co.cytero.core.analytics.core.tracker.Tracker
import co.cytero.core.data.entity.EpgChannelId

interface EpgAnalytics {
    /**
     * duration is in whole seconds, as the callers compute it.
     */
    fun trackWatched(channelId: EpgChannelId, channelName: String, duration: Long)
    fun trackSkipped(channelId: EpgChannelId, channelName: String)

    /**
     * A watched event also carries the duration exactly as it is given; nothing is converted here.
     */
    class Impl(private val tracker: Tracker) : EpgAnalytics {
        override fun trackWatched(channelId: EpgChannelId, channelName: String, duration: Long) {
            tracker.trackEvent(Event.EpgChannelWatched(channelId.id, channelName, duration))
        }

        override fun trackSkipped(channelId: EpgChannelId, channelName: String) {
            tracker.trackEvent(Event.EpgChannelSkipped(channelId.id, channelName))
        }
    }
}
