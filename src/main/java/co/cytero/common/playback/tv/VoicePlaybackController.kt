/*
 * Routes media session play, pause, seek and stop commands to a Leanback transport glue or a
 * callback, rather than to the ExoPlayer passed in. Construction registers the instance as the
 * connector's control dispatcher and advertises either stop alone for live events or the full
 * transport set for videos. setCommandsEnabled gates play, pause and seek, while setStopEnabled
 * separately gates the stop callback.
 */
package co.cytero.common.playback.tv

import android.support.v4.media.session.PlaybackStateCompat
import androidx.leanback.media.PlaybackTransportControlGlue
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector

/**
 * The voice playback controller is responsible for enabling and disabling playback capabilities.
 */
class VoicePlaybackController(private val mediaPlayerGlue: PlaybackTransportControlGlue<*>, private val isLiveEvent: Boolean, connector: MediaSessionConnector) : DefaultControlDispatcher() {

    private var onStop: (() -> Unit)? = null

    private var areCommandsEnabled : Boolean = true

    private var isStopEnabled : Boolean = true

    init {
        connector.setControlDispatcher(this)
        // Live events advertise only ACTION_STOP, so the session offers no play, pause or seek for
        // them.
        connector.setEnabledPlaybackActions(if (isLiveEvent) LIVE_EVENT_ACTIONS else VIDEO_ACTIONS)
    }

    fun setOnStop(action: (() -> Unit)?) {
        this.onStop = action
    }

    fun setCommandsEnabled(areEnabled: Boolean) {
        this.areCommandsEnabled = areEnabled
    }

    fun setStopEnabled(isEnabled: Boolean) {
        this.isStopEnabled = isEnabled
    }

    /**
     * With commands disabled, the request is dropped, yet true is still returned as for a handled
     * command.
     */
    override fun dispatchSetPlayWhenReady(player: Player, playWhenReady: Boolean): Boolean {
        if (playWhenReady) {
            if (areCommandsEnabled) {
                mediaPlayerGlue.play()
            }
        } else {
            if (areCommandsEnabled) {
                mediaPlayerGlue.pause()
            }
        }
        return true
    }

    /**
     * windowIndex is ignored; only positionMs reaches the glue.
     */
    override fun dispatchSeekTo(player: Player, windowIndex: Int, positionMs: Long): Boolean {
        if (areCommandsEnabled) {
            mediaPlayerGlue.seekTo(positionMs)
        }
        return true
    }

    /**
     * reset is ignored; stop only invokes the callback given to setOnStop, and nothing happens if
     * that callback is null.
     */
    override fun dispatchStop(player: Player, reset: Boolean): Boolean {
        if (isStopEnabled) {
            this.onStop?.let{ it() }
        }
        return true
    }

    private companion object {
        private const val LIVE_EVENT_ACTIONS : Long = PlaybackStateCompat.ACTION_STOP
        private const val VIDEO_ACTIONS : Long = PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY or
                PlaybackStateCompat.ACTION_FAST_FORWARD or PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_REWIND or
                PlaybackStateCompat.ACTION_SEEK_TO
    }
}
