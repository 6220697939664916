/*
 * Declares the contract for playing video on a cast device. It covers wiring the route button,
 * starting a video on a channel with an ads connector, transport controls, device discovery and
 * teardown, and exposes the device name, player and playback position as read-only values.
 */
package co.cytero.videoapp.playback

import androidx.mediarouter.app.MediaRouteButton
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.ads.IAdsPlayerConnector
import com.google.android.gms.cast.framework.media.RemoteMediaClient

interface CastingManager {

    val deviceName: String?

    val player: CyteroPlayer?

    val playbackPosition: Long

    fun initMediaRouteButton(mediaRouteButton: MediaRouteButton)

    fun setOnStatusUpdatedListener(onStatusUpdatedListener: RemoteMediaClient.Listener?)

    fun start(video: VideoItem, channel: Channel, adsPlayerConnector: IAdsPlayerConnector)

    fun stop()

    fun pause()

    fun resume()

    fun seekTo(position: Long)

    fun startDiscover()

    fun stopDiscover()

    fun teardown()

    fun togglePlayback()

    fun setPlaybackInitPosition(position: Long)
}
