/*
 * Seek handling for the audio notification: it clamps seek targets into the player's range and
 * reports every seek as dispatched.
 */
package co.cytero.videoapp.playback.audio

import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player

class AudioControlDispatcher : DefaultControlDispatcher() {

    override fun dispatchSeekTo(
        player: Player,
        windowIndex: Int,
        positionMs: Long
    ): Boolean {
        val duration = player.duration
        // With duration 60000, a target of -15000 seeks to 0 and a target of 75000 seeks to 60000.
        // Only in-range targets go through the default dispatcher with the given window index.
        if (positionMs < 0) {
            player.seekTo(0L)
        } else if (positionMs > duration) {
            player.seekTo(duration)
        } else {
            super.dispatchSeekTo(player, windowIndex, positionMs)
        }
        return true
    }
}
