/*
 * Asks the user, through a modal dialog, whether to allow push notifications, and stores the
 * answer in Prefs when the dialog closes.
 */
package co.cytero.videoapp.util

import android.app.AlertDialog
import android.content.Context
import co.cytero.common.utils.Prefs
import co.cytero.videoapp.R
import java.util.concurrent.atomic.AtomicBoolean

object NotificationUtil {
    @JvmStatic
    fun showNotificationDialog(context: Context) {
        // The buttons only record the choice here; the dismiss listener, which runs after either
        // button closes the dialog, writes it, and it stays false unless Allow was tapped.
        val result = AtomicBoolean(false)
        val name = context.getString(R.string.app_name)
        val message =
            context.getString(R.string.push_notifications_dialog_message, name)
        AlertDialog.Builder(context)
            .setTitle(R.string.push_notifications_dialog_title)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(
                R.string.push_notifications_dialog_deny
            ) { _, _ ->
                result.set(false)
            }
            .setPositiveButton(
                R.string.push_notifications_dialog_allow
            ) { _, _ ->
                result.set(true)
            }
            .setOnDismissListener {
                Prefs.set(Prefs.Keys.NotificationsEnabled, result.get())
            }
            .create().show()
    }
}
