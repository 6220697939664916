/*
 * Declares a remote player that starts a video at a given position and reports its playback Status
 * as a stream.
 */
package co.cytero.core.data.playback.player

import co.cytero.core.data.playback.PlaybackController
import io.reactivex.Observable

interface RemoteVideoPlayer : BaseVideoPlayer {

    enum class Status {
        Idle,
        Paused,
        Playing,
        Buffering,
        Unknown,
        Finished
    }

    fun startPlayVideo(data: PlaybackController.VideoViewData, position: Long)

    val status: Observable<Status>
}
