/*
 * Adapts a Cast session's remote media client to the CyteroPlayer interface. Every call reads the
 * client afresh from the session. When the session or its client is null, queries return fallbacks
 * (savedPosition, duration 0, IDLE) and commands do nothing. start asks the injected ads manager
 * for ad data, packs it into the load request's custom data and loads the video with autoplay from
 * position 0. The status listener is kept in a field so it can be removed from the client later.
 */
package co.cytero.videoapp.playback.chromecast

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.ImaVideoGroup
import co.cytero.core.api.model.ImaVideoItem
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.DPLog
import co.cytero.videoapp.CyteroApplication
import co.cytero.videoapp.ads.IAdsManager
import co.cytero.videoapp.ads.IAdsPlayerConnector
import co.cytero.videoapp.ads.IAdsSurfaceConnector
import co.cytero.videoapp.playback.CyteroPlayer
import co.cytero.videoapp.util.LogTags
import co.cytero.videoapp.util.PlaybackState

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.media.RemoteMediaClient

import javax.inject.Inject

import org.json.JSONObject

class CyteroChromecastPlayer(private val castSession: CastSession?) : CyteroPlayer() {

    /**
     * Filled by the app component in init. start reads it, and a lateinit access before injection
     * throws.
     */
    @Inject
    lateinit var mAdsManager : IAdsManager

    private var savedPosition: Long = 0

    /**
     * Holds the registered listener so that passing null later can remove this same instance from
     * the client.
     */
    private var remoteMediaClientListener : RemoteMediaClient.Listener? = null

    /**
     * Gets the RemoteMediaClient (aka the player) from the CastSession
     * @return The RemoteMediaClient, or null when there is no session
     */
    private val player: RemoteMediaClient?
        get() = castSession?.remoteMediaClient

    val mediaStatus: MediaStatus?
        get() = player?.mediaStatus

    init {
        CyteroApplication.getInstance().appComponent.inject(this)
    }

    override fun isAlive(): Boolean {
        return player != null
    }

    override fun getCurrentPosition(): Long {
        val player = player
        // The approximate position is clamped at 0, so an estimate of -120 reports 0.
        return if (player != null) Math.max(player.approximateStreamPosition, 0) else savedPosition
    }

    override fun getDuration(): Long {
        val player = player
        // Returns 0 when there is no client.
        return player?.streamDuration ?: 0
    }

    override fun isPlaying(): Boolean {
        val status = if (player != null) player!!.mediaStatus else null
        return status != null && status.playerState == MediaStatus.PLAYER_STATE_PLAYING
    }

    override fun getPlaybackState(): PlaybackState {
        val player = player
        if (player != null) {
            val status = player.mediaStatus
            if (status != null) {
                val playerState = status.playerState
                // Only playing and paused are mapped. Buffering, idle and any other player state,
                // or a missing status, report IDLE.
                when (playerState) {
                    MediaStatus.PLAYER_STATE_PLAYING -> return PlaybackState.PLAYING
                    MediaStatus.PLAYER_STATE_PAUSED -> return PlaybackState.PAUSED
                }
            }
        }

        return PlaybackState.IDLE
    }

    fun start(video: VideoItem, channel: Channel, adsPlayerConnector: IAdsPlayerConnector) {

        // The casts throw ClassCastException before anything is loaded unless the arguments are
        // the IMA and surface-connector subtypes. The result may be null, which the safe calls
        // below allow for.
        val adsInfo = mAdsManager
            .generateAdsInfo(video as ImaVideoItem, channel as ImaVideoGroup, adsPlayerConnector as IAdsSurfaceConnector)

        val title = video.title
        val url = video.url

        DPLog.it(TAG, "Starting video [%s]: [%s]", title, url)

        val metadata = MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE)
        metadata.putString(MediaMetadata.KEY_TITLE, title)

        val customData = JSONObject()
        // Each key is added only when the ads info supplies it. With no ads info the custom data
        // stays an empty JSON object.
        adsInfo?.adTagUrl?.let { customData.put("vmapURL", it) }
        adsInfo?.adsResponse?.let { customData.put("vmapString", it) }

        val mediaInfo = MediaInfo.Builder(url)
            .setCustomData(customData)
            .setContentType("hls")
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(metadata)
            .build()

        // Playback always starts at 0. A saved start point is applied separately through
        // seekToInitPosition.
        val options = MediaLoadOptions.Builder()
            .setAutoplay(true)
            .setPlayPosition(0)
            .build()

        try {
            // With no client, load is never called and no callback is set. The callback only logs
            // the outcome and triggers no retry.
            player?.load(mediaInfo, options)?.let { pendingResult ->
                pendingResult.setResultCallback { mediaChannelResult ->
                    if (mediaChannelResult.status.isSuccess) {
                        DPLog.it(
                            TAG,
                            "RemoteMediaClient load result: [%s]",
                            mediaChannelResult.status
                        )
                    } else {
                        DPLog.et(
                            TAG,
                            "RemoteMediaClient wasn't able to start: [%s]",
                            mediaChannelResult.status
                        )
                    }
                }
            }
        } catch (ex: Exception) {
            DPLog.e(ex)
        }
    }

    fun togglePlayback() {
        // The choice depends on the remote state at the moment of the call, so a paused or
        // buffering player is sent resume.
        if (isPlaying) {
            pause()
        } else {
            resume()
        }
    }

    fun resume() {
        try {
            player?.play()
        } catch (ex: Exception){

        }
    }

    fun stop() {
        try {
            player?.stop()
        } catch (ex: Exception){

        }
    }

    fun pause() {
        try {
            player?.pause()
        } catch (ex: Exception){

        }
    }

    fun seekTo(position: Long) {
        try {
            player?.seek(position)
        } catch (ex: Exception){

        }
    }

    fun seekToInitPosition() {
        try {
            // Seeks only for a positive value, then resets it to 0. For example, 45000 seeks once,
            // and a second call does nothing.
            if (mInitPosition > 0) {
                player?.seek(mInitPosition)
                mInitPosition = 0
            }
        } catch (ex: Exception){

        }
    }

    fun setOnStatusUpdatedListener(listener: RemoteMediaClient.Listener?) {
        // A null argument unregisters the stored listener, if any. A non-null argument is stored
        // even when there is no client to add it to.
        if (listener == null) {
            if (remoteMediaClientListener != null) {
                player?.removeListener(remoteMediaClientListener)
                remoteMediaClientListener = null
            }
        } else {
            remoteMediaClientListener = listener
            player?.addListener(remoteMediaClientListener)
        }
    }

    companion object {
        private val TAG = LogTags.CHROMECAST
    }
}
