/*
 * Callback for the TV playback manager, adding a request to advance.
 */
package co.cytero.common.playback.tv

import co.cytero.common.playback.PlaybackManagerCallback

interface TVPlaybackManagerCallback : PlaybackManagerCallback {
    fun goToNextVideo()
}
