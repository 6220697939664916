/*
 * Holds playback state and destination in BehaviorSubjects starting at IDLE and LOCAL, so
 * subscribers and isPlayingLocally see a value even before any setter runs; the setters only
 * forward to onNext. Seeks use a PublishSubject, which replays nothing: only observers subscribed
 * when setLastSeek runs receive that position.
 */
package co.cytero.videoapp.repositories

import co.cytero.videoapp.playback.PlaybackDestination
import co.cytero.videoapp.util.PlaybackState
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class
PlaybackRepository @Inject constructor() : IPlaybackRepository {

    override val playbackState: BehaviorSubject<PlaybackState> =
        BehaviorSubject.createDefault(PlaybackState.IDLE)

    override val playbackDestination: BehaviorSubject<PlaybackDestination> =
        BehaviorSubject.createDefault(PlaybackDestination.LOCAL)

    private val lastSeekToMs: PublishSubject<Long> = PublishSubject.create()

    override fun isPlayingLocally(): Boolean {
        // Returns true until a destination other than LOCAL is pushed, since the subject starts at
        // LOCAL.
        return playbackDestination.value == PlaybackDestination.LOCAL
    }

    override fun onSeek(): Observable<Long> {
        return lastSeekToMs
    }

    override fun setPlaybackState(playbackState: PlaybackState) {
        this.playbackState.onNext(playbackState)
    }

    override fun setPlaybackDestinationState(playbackDestination: PlaybackDestination) {
        this.playbackDestination.onNext(playbackDestination)
    }

    override fun setLastSeek(toPositionInMs: Long) {
        lastSeekToMs.onNext(toPositionInMs)
    }
}
