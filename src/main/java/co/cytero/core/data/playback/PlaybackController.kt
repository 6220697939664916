/*
 * Declares the playback contract: observable streams for player state, progress, the current video
 * and connection status, plus commands to start a video at a given position and to disconnect.
 */
package co.cytero.core.data.playback

import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.entity.VideoInfoEntity
import co.cytero.core.data.video.UrlData
import com.gojuno.koptional.Optional
import io.reactivex.Observable

interface PlaybackController {

    enum class State {
        Idle,
        Buffering,
        Pausing,
        Playing,
        Ended;
    }

    data class Progress(val position: Long, val duration: Long)

    data class VideoViewData(
        val url: UrlData,
        val playingVideoEntity: PlayingVideoEntity
    )

    val state: Observable<State>
    val currentProgress: Observable<Progress>
    val currentVideo: Observable<Optional<VideoInfoEntity>>

    fun startPlayVideo(data: VideoViewData, position: Long, autoPlay: Boolean)
    val isPlayerConnected: Observable<Boolean>
    fun disconnect()
}
