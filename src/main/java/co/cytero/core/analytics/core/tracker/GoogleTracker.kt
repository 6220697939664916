/*
 * Sends each hit as an event hit to a Google Analytics tracker that is configured from an XML
 * resource.
 */
package co.cytero.core.analytics.core.tracker

import android.content.Context
import co.cytero.core.util.AppUtil
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.HitBuilders

class GoogleTracker(context: Context, trackerResId: Int) : BaseGoogleTracker() {
    companion object {
        fun create(context: Context): GoogleTracker? {
            // A resource id of 0 means the global_tracker XML was not found, so create returns
            // null and no tracker is built.
            val resId = AppUtil.getResId(context, "xml", "global_tracker")
            return if (resId != 0) GoogleTracker(context, resId) else null
        }
    }

    private val googleTracker = GoogleAnalytics.getInstance(context).newTracker(trackerResId).apply {
        // Enabled once when the tracker is created, so it applies to every hit this tracker sends.
        enableAdvertisingIdCollection(true)
    }

    override fun track(category: String, action: String, label: String?, value: Long?) {
        googleTracker.send(
            HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .apply {
                    // Label and value are set on the builder only when they are present.
                    label?.let { setLabel(it) }
                    value?.let { setValue(it) }
                }
                .build()
        )
    }

}
