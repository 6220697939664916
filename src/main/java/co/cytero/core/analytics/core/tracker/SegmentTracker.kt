/*
 * Links Segment analytics to the signed-in user: login and sign-up call identify with the user id,
 * and the SDK itself records app lifecycle events. Screens and other events are not sent.
 */
package co.cytero.core.analytics.core.tracker

import android.content.Context
import co.cytero.core.CoreApplication
import co.cytero.core.analytics.core.Event
import co.cytero.core.analytics.core.Screen
import com.segment.analytics.Analytics

class SegmentTracker(context: Context, segmentSdkKey: String) : Tracker{
    companion object {
        fun create(context: Context): SegmentTracker? {
            // Returns null when the config disables Segment, so the key is read only when it is
            // needed.
            return if (CoreApplication.config.hasSegmentAnalytics) SegmentTracker(context, CoreApplication.config.segmentSdkKey) else null
        }
    }

    private val analytics: Analytics

    init {
        val builder = Analytics.Builder(context, segmentSdkKey)
            .trackApplicationLifecycleEvents()

        // The INFO level controls the SDK's own logging, not what gets tracked.
        builder.logLevel(Analytics.LogLevel.INFO)
        analytics = builder.build()
    }

    override fun trackEvent(event: Event) {
        when (event) {
            is Event.Login -> updateUserId(event.userId)
            is Event.SignUp -> updateUserId(event.userId)
            else -> {
            }
        }
    }

    private fun updateUserId(userId: String) {
        analytics.identify(userId)
    }

    override fun trackScreen(screen: Screen) {}
}
