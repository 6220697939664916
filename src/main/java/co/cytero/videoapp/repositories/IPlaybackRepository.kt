/*
 * Contract for shared playback status: state and destination are subjects that replay their latest
 * value to new subscribers, while seek positions in milliseconds go in through setLastSeek and
 * come out through onSeek.
 */
package co.cytero.videoapp.repositories

import co.cytero.videoapp.playback.PlaybackDestination
import co.cytero.videoapp.util.PlaybackState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

interface IPlaybackRepository {

    val playbackState: BehaviorSubject<PlaybackState>
    val playbackDestination: BehaviorSubject<PlaybackDestination>

    fun setPlaybackState(playbackState: PlaybackState)
    fun setPlaybackDestinationState(playbackDestination: PlaybackDestination)
    fun setLastSeek(toPositionInMs: Long)
    fun isPlayingLocally() : Boolean
    fun onSeek(): Observable<Long>
}
