/*
 * Implements CastingManager without any casting. Every command returns with no effect, the
 * playback position reads as 0, and the device name and player read as null. Code holding this
 * implementation can call any member without checks and gets no side effects.
 */
package co.cytero.videoapp.playback.chromecast

import androidx.mediarouter.app.MediaRouteButton

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.ads.IAdsPlayerConnector
import co.cytero.videoapp.playback.CastingManager
import co.cytero.videoapp.playback.CyteroPlayer

import com.google.android.gms.cast.framework.media.RemoteMediaClient

class CastingManagerNoop: CastingManager {
    override fun stop() {

    }

    override fun resume() {

    }

    override fun seekTo(position: Long) {

    }

    override fun start(video: VideoItem, channel: Channel, adsPlayerConnector: IAdsPlayerConnector) {

    }

    override fun togglePlayback() {

    }

    override fun pause() {

    }

    /**
     * Always 0, the same value ChromecastManager falls back to when it has neither a saved nor a
     * live position.
     */
    override val playbackPosition: Long
        get() = 0

    override fun setPlaybackInitPosition(position: Long) {

    }

    override fun teardown() {

    }

    override fun initMediaRouteButton(button: MediaRouteButton) {
    }

    override fun startDiscover() {

    }

    override fun stopDiscover() {

    }

    override val deviceName: String?
        get() = null

    override fun setOnStatusUpdatedListener(listener: RemoteMediaClient.Listener?) {

    }

    override val player: CyteroPlayer?
        get() = null
}
