/*
 * Ties the player notification to the service's foreground state. Each posted notification keeps
 * the service in the foreground. A cancellation stops the service, unless the service reports that
 * it is replacing the notification.
 */
package co.cytero.videoapp.playback.audio

import android.app.Notification

import com.google.android.exoplayer2.ui.PlayerNotificationManager

internal class PlayerNotificationListener(
        private val service: AudioService
) : PlayerNotificationManager.NotificationListener {

    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        service.startForeground(notificationId, notification)
    }

    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        if (service.isReplacingNotification) return
        service.onNotificationCancelled()
        service.stopSelf()
    }
}
