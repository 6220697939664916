/*
 * Supplies the media notification with fixed text, a tap intent that opens MainActivity, and a
 * large icon loaded from imageUrl with Glide. The first icon request starts an asynchronous load
 * and returns null. When the bitmap arrives, it is cached with its URL and passed to the
 * notification manager's callback, and later requests for the same URL return the cached bitmap
 * directly.
 */
package co.cytero.videoapp.playback.audio

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import co.cytero.videoapp.MainActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class MediaDescriptionAdapter(
    private val applicationContext: Context,
    private val title: String,
    private val subtitle: String,
    private val imageUrl: String
) : PlayerNotificationManager.MediaDescriptionAdapter {

    /**
     * There is one cache per adapter, and AudioService builds a new adapter on each start, so a
     * cached bitmap lasts only for that start's notification.
     */
    private val cacheBitmapCallback = CacheBitmapCallback()

    override fun createCurrentContentIntent(player: Player): PendingIntent? {
        val intent = Intent(applicationContext, MainActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses and updates the same
        // pending intent.
        return PendingIntent.getActivity(
            applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun getCurrentContentText(player: Player) = title

    override fun getCurrentContentTitle(player: Player) = subtitle

    override fun getCurrentLargeIcon(
        player: Player,
        callback: PlayerNotificationManager.BitmapCallback
    ): Bitmap? {
        // A hit needs both a loaded bitmap and a matching URL. Until the first load completes, url
        // is null, so this check misses.
        if (cacheBitmapCallback.url == imageUrl && cacheBitmapCallback.bitmap != null) {
            return cacheBitmapCallback.bitmap
        }
        // Only the latest callback is kept. If the icon is requested again before loading
        // finishes, another load is submitted and the earlier callback is no longer notified.
        cacheBitmapCallback.callback = callback
        Glide.with(applicationContext).asBitmap().load(imageUrl)
            .addListener(LargeIconRequestListener(callback = cacheBitmapCallback, url = imageUrl))
            .submit()
        // Returning null lets the notification show without an icon until the callback delivers
        // one.
        return null
    }

    private class LargeIconRequestListener(
        private val callback: CacheBitmapCallback,
        private val url: String
    ) : RequestListener<Bitmap> {

        override fun onResourceReady(
            resource: Bitmap,
            model: Any?,
            target: Target<Bitmap>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            callback.onBitmap(resource, url)
            // Returning true tells Glide the result is handled here, so no target is updated
            // beyond this listener.
            return true
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Bitmap>?,
            isFirstResource: Boolean
        ): Boolean {
            // On failure the callback is never called, so the notification has no large icon and
            // the next request tries the load again.
            return true
        }
    }

    /**
     * Holds the last loaded bitmap with its URL and forwards new bitmaps to the current
     * notification callback. The setters are private, so only onBitmap updates the bitmap and URL,
     * and it always sets them together.
     */
    class CacheBitmapCallback {

        var bitmap: Bitmap? = null
            private set
        var callback: PlayerNotificationManager.BitmapCallback? = null
        var url: String? = null
            private set

        fun onBitmap(bitmap: Bitmap, url: String) {
            this.bitmap = bitmap
            this.url = url
            callback?.onBitmap(bitmap)
        }
    }


}
