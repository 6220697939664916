/*
 * Keeps audio playing in the background. Each start command reads notification details from the
 * intent, tears down the previous notification and media session, and builds a new notification
 * manager around the player that AudioServiceHelper stored in its companion. When progress is to
 * be shown, it also creates an active media session and connector so system media controls drive
 * the same player. clear() detaches the player and releases the session, and it runs on each
 * restart, on notification cancel and on destroy. The helper's companion flags record whether the
 * service exists and whether its notification was cancelled.
 */
package co.cytero.videoapp.playback.audio

import android.content.Context
import android.content.Intent
import android.support.v4.media.session.MediaSessionCompat
import android.text.format.DateUtils
import androidx.lifecycle.LifecycleService
import co.cytero.videoapp.R
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import kotlin.jvm.JvmStatic

class AudioService : LifecycleService() {

    companion object {

        private const val MEDIA_SESSION_TAG = "MEDIA_SESSION_TAG"
        private const val NOTIFICATION_CHANNEL = "NOTIFICATION_CHANNEL"
        private const val NOTIFICATION_INFO_KEY = "NOTIFICATION_INFO_KEY"
        /**
         * Because the id is fixed, each restart's notification replaces the previous one instead
         * of stacking.
         */
        private const val NOTIFICATION_ID = 8267

        @JvmStatic
        fun newIntent(context: Context, notificationIfo: NotificationInfo?): Intent {
            return Intent(context, AudioService::class.java).apply {
                putExtra(NOTIFICATION_INFO_KEY, notificationIfo)
            }
        }
    }

    private var mPlayerNotificationManager: PlayerNotificationManager? = null
    private var mMediaSession: MediaSessionCompat? = null
    private var mMediaSessionConnector: MediaSessionConnector? = null
    // Set while a new start replaces the notification, so the old notification's cancel does not
    // stop the service.
    internal var isReplacingNotification = false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The super call lets LifecycleService dispatch its start event, and its return value is
        // passed back unchanged.
        val result = super.onStartCommand(intent, flags, startId)
        val player = AudioServiceHelper.mPlayer
        // A missing extra, or one of another type, gives null here.
        val notificationInfo =
            intent?.getSerializableExtra(NOTIFICATION_INFO_KEY) as? NotificationInfo
        // Both values are required: without details there is nothing to show, and without the
        // player stored by the helper there is nothing to control, so in either case the service
        // stops itself.
        if (notificationInfo != null && player != null) {
            // Resetting the flag marks a fresh notification as live after an earlier cancel.
            AudioServiceHelper.isKilled = false
            val mediaDescriptionAdapter = MediaDescriptionAdapter(
                applicationContext,
                notificationInfo.title.orEmpty(),
                notificationInfo.subtitle.orEmpty(),
                notificationInfo.imageUrl.orEmpty(),
            )
            isReplacingNotification = true
            // clear() detaches the old player from the previous notification manager, which
            // cancels its notification; the flag is true only for the span of this call.
            clear()
            isReplacingNotification = false
            // A new manager is made on every start; the previous one is kept with no player.
            mPlayerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
                applicationContext,
                NOTIFICATION_CHANNEL,
                notificationInfo.notificationChannelNameRes,
                NOTIFICATION_ID,
                mediaDescriptionAdapter,
                PlayerNotificationListener(this)
            )
            mPlayerNotificationManager?.setSmallIcon(R.drawable.pw_notification)
            // 15 × 1000 ms gives 15000 ms skips when progress is shown. An increment of 0 leaves
            // the rewind and fast-forward actions out.
            if (notificationInfo.showProgress) {
                mPlayerNotificationManager?.setRewindIncrementMs(DateUtils.SECOND_IN_MILLIS * 15)
                mPlayerNotificationManager?.setFastForwardIncrementMs(DateUtils.SECOND_IN_MILLIS * 15)
            } else {
                mPlayerNotificationManager?.setRewindIncrementMs(0)
                mPlayerNotificationManager?.setFastForwardIncrementMs(0)
            }
            // Seeks from the notification are clamped to the range 0..duration by
            // AudioControlDispatcher.
            mPlayerNotificationManager?.setControlDispatcher(AudioControlDispatcher())
            mPlayerNotificationManager?.setUseNavigationActions(false)
            mPlayerNotificationManager?.setUsePlayPauseActions(notificationInfo.showProgress)
            mPlayerNotificationManager?.setPlayer(player)

            if (notificationInfo.showProgress) {
                // clear() releases the session, so every start that shows progress builds a fresh
                // one.
                val mediaSession = MediaSessionCompat(applicationContext, MEDIA_SESSION_TAG)
                mMediaSession = mediaSession
                mediaSession.isActive = true
                mPlayerNotificationManager?.setMediaSessionToken(mediaSession.sessionToken)
                mMediaSessionConnector = MediaSessionConnector(mediaSession).apply {
                    setQueueNavigator(
                        CyteroTimelineQueueNavigator(
                            notificationInfo.title.orEmpty(),
                            notificationInfo.subtitle.orEmpty(),
                            mediaSession
                        )
                    )
                    setPlayer(player)
                }
            }
            // Playback resumes once the player has been moved from the view into the service.
            player.playWhenReady = true
        } else {
            stopSelf()
        }
        return result
    }

    /**
     * Sets the killed flag that AudioServiceHelper.isServiceKilled reports, then detaches the
     * player and releases the session.
     */
    fun onNotificationCancelled() {
        AudioServiceHelper.isKilled = true
        clear()
    }

    /**
     * Every step tolerates nulls, so repeated calls only detach the player again. The notification
     * manager itself is kept; only its player is removed.
     */
    private fun clear() {
        mPlayerNotificationManager?.setPlayer(null)
        mMediaSessionConnector?.setPlayer(null)
        mMediaSessionConnector = null
        mMediaSession?.isActive = false
        mMediaSession?.release()
        mMediaSession = null
    }

    override fun onCreate() {
        super.onCreate()
        // Together with the reset in onDestroy, this lets AudioServiceHelper.isActive tell whether
        // a service instance currently exists.
        AudioServiceHelper.isActive = true
    }

    override fun onDestroy() {
        clear()
        AudioServiceHelper.isActive = false
        super.onDestroy()
    }
}
