/*
 * Declares the controls a video player offers and a stream of its playback progress.
 */
package co.cytero.core.data.playback.player

import co.cytero.core.data.playback.PlaybackController
import io.reactivex.Observable

interface BaseVideoPlayer {

    val progress: Observable<PlaybackController.Progress>

    fun pause()
    fun resume()
    fun stop()
    fun seekTo(position: Long)
}
