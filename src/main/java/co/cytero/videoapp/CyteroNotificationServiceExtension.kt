/*
 * Pushwoosh notification hook. onMessageReceived reports whether the parental-gate rules apply to
 * the incoming push. Opening a push sends its custom JSON data, as string extras, in an explicit
 * broadcast to PushBroadcastReceiver. The three lambdas read the current settings on each call
 * instead of caching them when the extension is built.
 */
package co.cytero.videoapp

import android.content.Intent
import co.cytero.core.CoreApplication
import co.cytero.core.util.DPLog
import co.cytero.videoapp.data.Session
import co.cytero.videoapp.util.AppSettings
import com.pushwoosh.notification.NotificationServiceExtension
import com.pushwoosh.notification.PushMessage
import org.json.JSONObject

class CyteroNotificationServiceExtension : NotificationServiceExtension() {

    private val isParentalGateEnabled: () -> Boolean = {
        CoreApplication.config.settings.parentalGateEnabled
    }
    private val isUserAuth: () -> Boolean = {
        !Session.getInstance().isAnonymous
    }
    private val isUserAllowedNotification: () -> Boolean = {
        AppSettings.isNotificationsEnabled()
    }

    override fun startActivityForPushMessage(message: PushMessage) {
        handlePush(message)
    }

    override fun onMessageReceived(push: PushMessage?): Boolean {
        DPLog.dt(TAG, "start onMessageReceived")

        return this.isShowPush()
    }

    private fun isShowPush(): Boolean {
        // True only when the parental gate is on and the user is anonymous or has turned
        // notifications off. For example, with the gate on, a signed-in user who allows
        // notifications gives false.
        return isParentalGateEnabled() && (!isUserAuth() || !isUserAllowedNotification())
    }

    private fun handlePush(message: PushMessage) {
        val intent = Intent(applicationContext, PushBroadcastReceiver::class.java).apply {
            action = PushBroadcastReceiver.action(applicationContext.packageName)
        }

        addCustomDataAsExtras(intent, message.customData)

        applicationContext.sendBroadcast(intent)
    }

    private fun addCustomDataAsExtras(intent: Intent, customDataString: String?) {
        DPLog.dt(TAG, "Custom data: [%s]", customDataString)

        // A null or empty payload adds no extras, but the broadcast is still sent.
        if (customDataString.isNullOrEmpty()) return

        try {
            val customData = JSONObject(customDataString)
            val keys = customData.keys()

            while (keys.hasNext()) {
                val key = keys.next()
                // getString turns non-string values into text. If any key throws, the loop stops
                // there, extras already added stay on the intent, and the broadcast still goes
                // out.
                intent.putExtra(key, customData.getString(key))
            }
        } catch (e: Throwable) {
            DPLog.e(e)
        }
    }

    private companion object {
        private const val TAG = "CyteroNotificationServiceExtension"
    }
}
