/*
 * Sends each hit as a Firebase Analytics event named after the category, with action, label and
 * value carried as bundle parameters.
 */
package co.cytero.core.analytics.core.tracker

import android.content.Context
import android.os.Bundle
import co.cytero.videoapp.util.AppSettings
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseTracker(context: Context) : BaseGoogleTracker() {

    companion object {
        private const val deviceType = "deviceType"
    }

    private val firebase: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Set once at construction, so every later event from this instance carries the platform as a
     * user property.
     */
    init {
        firebase.setUserProperty(deviceType, AppSettings.getFirebaseAnalyticsPlatform())
    }

    override fun track(category: String, action: String, label: String?, value: Long?) {
        val bundle = Bundle()
        bundle.putString("action", action)

        // A null label or value is left out of the bundle rather than stored as an empty entry.
        if (label != null){
            bundle.putString("label", label)
        }
        if (value != null){
            bundle.putLong("value", value)
        }

        firebase.logEvent(category, bundle)
    }
}
