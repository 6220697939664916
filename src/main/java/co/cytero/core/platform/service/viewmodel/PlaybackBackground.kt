/*
 * Connects the local playback controller's player to a media notification and a media session
 * while playback runs in a service. ViewModel.Impl feeds each current video into the view, turns
 * the notification's stop action into a handleUiClosed call, and attaches the player. Disposing it
 * destroys the view, which releases the session, drops the foreground notification and stops the
 * service. View.Impl owns the notification manager, the session and its connector. It loads the
 * large icon through Glide, with a one-entry cache keyed by URL.
 */
package co.cytero.core.platform.service.viewmodel

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat

import co.cytero.core.data.entity.VideoInfoEntity
import co.cytero.core.data.playback.LocalPlaybackController
import co.cytero.core.platform.service.PlaybackService
import co.cytero.core.ui.viewmodels.BaseViewModel
import co.cytero.extenstions.dpToPx
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.videoapp.R
import co.cytero.videoapp.ui.activity.PlaybackActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.gojuno.koptional.rxjava2.filterSome
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ui.PlayerNotificationManager

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object PlaybackBackground {

    interface ViewModel : Disposable {

        class Impl(
                playbackController: LocalPlaybackController,
                private val view: View
        ) : BaseViewModel(), PlaybackBackground.ViewModel {

            init {
                // Disposing the view model runs view.destroy, which ends the session, the
                // notification and the service together.
                this += Observables.doOnDispose { view.destroy() }
                // filterSome drops empty values, so the view keeps the last known video when the
                // controller reports none.
                this += playbackController
                        .currentVideo
                        .filterSome()
                        .subscribeNoErrors(view::setData)
                // A stop pressed in the notification is reported back to the controller as the UI
                // being closed.
                this += view.onStopPlayer
                        .subscribeNoErrors { playbackController.handleUiClosed() }
                view.initPlayer(playbackController.player.player)
            }
        }
    }

    interface View {

        val onStopPlayer: Observable<Unit>
        fun initPlayer(player: Player)
        fun setData(video: VideoInfoEntity)
        fun destroy()

        class Impl (
                private val service: Service
        ) : View {

            // Tag passed to MediaSessionCompat to identify the session.
            private val MEDIA_SESSION_TAG = "MEDIA_SESSION_TAG"

            private val playerNotificationManager: PlayerNotificationManager
            private val mediaSessionConnector: MediaSessionConnector
            private val mediaSessionCompat: MediaSessionCompat
            // Thumbnail width requested for the large icon: 160 dp converted to pixels for this
            // service's display.
            private val largeIconWidth = 160.dpToPx(service)
            // Latest video from setData; while it is still null the title is blank and no icon is
            // loaded.
            private var video: VideoInfoEntity? = null

            // Emits once each time the notification dispatches a stop.
            override val onStopPlayer = PublishSubject.create<Unit>()

            init {
                val builder = object : PlayerNotificationManager.MediaDescriptionAdapter {

                    // Tapping the notification opens PlaybackActivity; FLAG_UPDATE_CURRENT reuses
                    // any matching PendingIntent with request code 0 and replaces its extras.
                    private val pendingIntent = PendingIntent.getActivity(
                            service,
                            0,
                            Intent(service, PlaybackActivity::class.java),
                            PendingIntent.FLAG_UPDATE_CURRENT
                    )

                    // Holds the last loaded bitmap with its URL, and the callback of the most
                    // recent pending load.
                    private val cacheBitmapCallback = CacheBitmapCallback()

                    override fun getCurrentContentTitle(player: Player): String {
                        // Falls back to an empty string because this method must return non-null,
                        // while the content text below may be null.
                        return video?.title ?: ""
                    }

                    override fun createCurrentContentIntent(player: Player): PendingIntent? = pendingIntent

                    override fun getCurrentContentText(player: Player): String? {
                        return video?.title
                    }

                    // Returns the cached bitmap when it matches the current URL; otherwise starts
                    // a Glide load and returns null, and the notification gets the image later
                    // through the callback. Example: the first call for URL A returns null and
                    // loads A. Once A is ready, onBitmap stores it and updates the notification,
                    // and later calls for A return it directly. A switch to URL B misses the cache
                    // and loads B.
                    override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
                        val imageUrl = getImageUrl()
                        if (cacheBitmapCallback.url == imageUrl && cacheBitmapCallback.bitmap != null) {
                            return cacheBitmapCallback.bitmap
                        }
                        if (imageUrl == null) {
                            return null
                        }
                        // Only the latest callback is kept, so when loads overlap each finished
                        // load reports to the newest callback.
                        cacheBitmapCallback.callback = callback
                        Glide.with(service)
                                .asBitmap()
                                .load(imageUrl)
                                .addListener(LargeIconRequestListener(cacheBitmapCallback, imageUrl))
                                .submit()
                        return null
                    }

                    // Null when there is no video or no thumbnail, in which case no load starts.
                    private fun getImageUrl() = video?.thumbnail?.getUrl(largeIconWidth)
                }

                // Wraps the default dispatcher so a stop from the notification is reported before
                // the player itself is stopped.
                val stopListener = object : DefaultControlDispatcher() {

                    override fun dispatchStop(player: Player, reset: Boolean): Boolean {
                        onStopPlayer.onNext(Unit)
                        return super.dispatchStop(player, reset)
                    }
                }

                val notificationListener = object : PlayerNotificationManager.NotificationListener {
                    // Posting promotes the service to the foreground with this notification, as a
                    // service started with startForegroundService is required to do.
                    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                        service.startForeground(notificationId, notification)
                    }

                    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                        // Passing true also removes the notification.
                        service.stopForeground(true)
                    }
                }

                // Creates the notification channel named by background_playback if needed, and
                // uses NOTIFICATION_ID for both the notification and startForeground.
                playerNotificationManager = PlayerNotificationManager.createWithNotificationChannel(
                        service,
                        PlaybackService.NOTIFICATION_CHANNEL_ID,
                        R.string.background_playback,
                        PlaybackService.NOTIFICATION_ID,
                        builder,
                        notificationListener
                )
                playerNotificationManager.setSmallIcon(R.drawable.pw_notification)
                // Rewind and fast-forward each move 15 seconds.
                playerNotificationManager.setRewindIncrementMs(15_000)
                playerNotificationManager.setFastForwardIncrementMs(15_000)
                playerNotificationManager.setControlDispatcher(stopListener)
                // Previous and next buttons are hidden; play and pause are shown.
                playerNotificationManager.setUseNavigationActions(false)
                playerNotificationManager.setUsePlayPauseActions(true)

                mediaSessionCompat = MediaSessionCompat(service, MEDIA_SESSION_TAG)
                // Links the notification to the session so the system can present it as a media
                // notification tied to this session.
                playerNotificationManager.setMediaSessionToken(mediaSessionCompat.sessionToken)

                // The connector maps media session commands, such as those from headsets or the
                // lock screen, onto the player once one is set.
                mediaSessionConnector = MediaSessionConnector(mediaSessionCompat)
            }

            override fun initPlayer(player: Player) {
                // Activates the session so it can receive media commands, then hands the same
                // player to the notification manager and the connector.
                mediaSessionCompat.isActive = true
                playerNotificationManager.setPlayer(player)
                mediaSessionConnector.setPlayer(player)
            }

            override fun destroy() {
                // Deactivates and releases the session, detaches the player from both users, drops
                // the foreground notification and stops the service. A released session cannot be
                // used again, so this View is finished afterwards.
                mediaSessionCompat.isActive = false
                mediaSessionCompat.release()
                mediaSessionConnector.setPlayer(null)
                playerNotificationManager.setPlayer(null)
                service.stopForeground(true)
                service.stopSelf()
            }

            override fun setData(video: VideoInfoEntity) {
                // Only stored; the notification reads it the next time it refreshes its content.
                this.video = video
            }

            private class LargeIconRequestListener(
                    private val callback: CacheBitmapCallback,
                    private val url: String
            ) : RequestListener<Bitmap> {

                /**
                 * A failed load leaves the cache and callback untouched, so the notification stays
                 * without a large icon; returning true marks the failure as handled here.
                 */
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                    return true
                }

                /**
                 * Passes the bitmap and the URL it was requested for to the cache, which then
                 * updates the notification.
                 */
                override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    callback.onBitmap(resource, url)
                    return true
                }
            }

            private class CacheBitmapCallback {

                var bitmap: Bitmap? = null
                var url: String? = null
                var callback: PlayerNotificationManager.BitmapCallback? = null

                /**
                 * Stores the bitmap under the URL it was loaded for, so getCurrentLargeIcon can
                 * match it, then pushes it to the waiting notification callback if one is set.
                 */
                fun onBitmap(bitmap: Bitmap, url: String) {
                    this.bitmap = bitmap
                    this.url = url
                    callback?.onBitmap(bitmap)
                }
            }
        }
    }
}
