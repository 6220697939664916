/*
 * Forwards a few app events to the AppsFlyer SDK: login and sign-up set the customer user id,
 * while automatic session restore and checkout start are logged as named events with no
 * parameters. Screens and all other events are ignored.
 */
package co.cytero.core.analytics.core.tracker

import android.content.Context
import co.cytero.core.CoreApplication
import co.cytero.core.analytics.core.Event
import co.cytero.core.analytics.core.Screen
import co.cytero.videoapp.data.Session
import com.appsflyer.AppsFlyerLib

class AppsFlyerTracker(private val appsFlyer: AppsFlyerLib, private val context: Context) : Tracker {

    companion object {
        // Customer id reported when the user has limited ad tracking
        private const val ZERO_UUID = "00000000-0000-0000-0000-000000000000"

        /**
         * Returns null when the config disables AppsFlyer; otherwise it initialises and starts the
         * shared SDK instance before wrapping it, so events can be logged right away.
         */
        fun create(context: Context): AppsFlyerTracker? {
            if (CoreApplication.config.hasAppsflyerAnalytics) {
                val appsflyerSdkKey = CoreApplication.config.appsflyerSdkKey

                val appsFlyerLib = AppsFlyerLib.getInstance()
                // The null argument means no conversion data listener is registered.
                appsFlyerLib.init(appsflyerSdkKey, null, context)

                appsFlyerLib.setDebugLog(false)

                appsFlyerLib.start(context)
                return AppsFlyerTracker(appsFlyerLib, context)
            }

            return null
        }
    }

    override fun trackScreen(screen: Screen) {}

    override fun trackEvent(event: Event) {
        when (event) {
            is Event.Login -> updateAppsFlyerUserId(event.userId)
            is Event.SignUp -> updateAppsFlyerUserId(event.userId)
            Event.UserSessionAutomaticallyRestored -> appsFlyer.logEvent(context, "af_auto_login", emptyMap())
            is Event.PurchaseInitiated -> appsFlyer.logEvent(context, "af_initiated_checkout", emptyMap())
            else -> {}
        }
    }

    private fun updateAppsFlyerUserId(userId: String) {
        val session = Session.getInstance()
        // The limit-ad-tracking flag is read from the session at each login or sign-up, so a later
        // change to it takes effect from the next one.
        if (session.isLimitAdTracking) {
            appsFlyer.setCustomerUserId(ZERO_UUID)
        } else {
            appsFlyer.setCustomerUserId(userId)
        }
    }
}
