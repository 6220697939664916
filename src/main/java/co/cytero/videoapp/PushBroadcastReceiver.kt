/*
 * Accepts only the package-scoped push action and starts DeeplinkActivity, passing along every
 * extra from the broadcast, or none if it has no extras.
 */
package co.cytero.videoapp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import co.cytero.videoapp.ui.activity.DeeplinkActivity

class PushBroadcastReceiver : BroadcastReceiver() {

    companion object {
        fun action(packageName: String) = "${packageName}.PUSH_RECEIVED"
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == action(context.packageName)) {
            val deeplinkIntent = Intent(context, DeeplinkActivity::class.java).apply {
                // A new-task flag is needed because the activity is started from a receiver
                // context, not from an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtras(intent.extras ?: Bundle.EMPTY)
            }

            context.startActivity(deeplinkIntent)
        }
    }
}
