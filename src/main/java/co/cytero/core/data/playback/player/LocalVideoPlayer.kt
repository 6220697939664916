/*
 * Wraps an ExoPlayer built with a captions track selector and turns its callbacks into RxJava
 * streams of playback state, errors, available video qualities and HLS subtitles, plus a
 * one-second progress stream. The listener registered in init is the only producer of state and
 * subtitles. It fills qualities only when playback is ready and playing. Loading, stopping and
 * destroying all first reset qualities to None. Player commands are posted through
 * runOnMainThread, so the subjects may be updated before the player itself changes.
 */
package co.cytero.core.data.playback.player

import android.content.Context
import co.cytero.common.schedulers.SchedulersSet
import co.cytero.core.data.entity.playback.TrackGroupArrayWrapper
import co.cytero.core.data.playback.MediaItemWrapper
import co.cytero.core.data.playback.PlaybackController.Progress
import co.cytero.core.data.playback.closedcaptions.CaptionsTrackSelector
import co.cytero.core.data.playback.player.LocalVideoPlayer.PlayerError.General
import co.cytero.core.data.playback.player.LocalVideoPlayer.PlayerState.*
import co.cytero.core.util.DPLog
import co.cytero.extenstions.runOnMainThread
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsManifest
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit

interface LocalVideoPlayer : BaseVideoPlayer {

    companion object {
        /**
         * Period of the progress stream in seconds; the first tick fires immediately because the
         * initial delay is zero.
         */
        const val PROGRESS_UPDATE_INTERVAL_SECONDS = 1L
    }

    enum class PlayerState {
        Idle,
        Ready,
        Playing,
        Buffering,
        Ended
    }

    enum class PlayerError {
        General
    }

    /**
     * When the format has no id, the listener uses the language as the id.
     */
    data class Subtitle(val language: String, val id: String)

    /**
     * The three indices locate one track: the renderer, the group within that renderer's track
     * groups, and the track within that group. The wrapper holds the renderer's whole group array.
     */
    data class VideoQuality(
        val rendererIndex: Int,
        val groupIndex: Int,
        val trackIndex: Int,
        val trackGroupArrayWrapper: TrackGroupArrayWrapper,
        val format: Format
    ) {
        data class Format(val height: Int, val bitrate: Int)
    }

    fun setMediaSource(source: MediaSource)
    fun setMediaItem(item: MediaItemWrapper, position: Long)
    fun destroy()

    val player: Player

    val state: Observable<PlayerState>
    val error: Observable<PlayerError>
    val qualities: Observable<Optional<List<VideoQuality>>>
    val subtitles: Observable<List<Subtitle>>

    class Impl(
            context: Context,
            trackSelector: CaptionsTrackSelector,
            schedulers: SchedulersSet
    ) : LocalVideoPlayer {

        // Starts as an empty list and replays the latest list to late subscribers.
        override val subtitles: Subject<List<Subtitle>> = BehaviorSubject.createDefault(listOf())
        // None means the list is not known yet and is set again on each load, stop or destroy.
        // Some(empty) means playback is ready but no mapped track info exists.
        override val qualities: Subject<Optional<List<VideoQuality>>> = BehaviorSubject.createDefault(None)
        override val player: ExoPlayer = SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .build()

        // A BehaviorSubject, so new subscribers get the latest state at once, which is Idle before
        // any callback.
        override val state: Subject<PlayerState> = BehaviorSubject.createDefault(Idle)

        // A PublishSubject, so errors are not replayed to subscribers that arrive later.
        override val error: Subject<PlayerError> = PublishSubject.create()

        // Positions are read on the main scheduler each second. share() lets all subscribers use
        // one timer, which is disposed when the last subscriber leaves.
        override val progress: Observable<Progress> =
                Observable.interval(0, PROGRESS_UPDATE_INTERVAL_SECONDS, TimeUnit.SECONDS)
                        .observeOn(schedulers.main)
                        .map { Progress(player.contentPosition, player.duration) }
                        .share()

        init {
            player.addListener(object : Player.EventListener {
                // ExoPlayer reports STATE_READY both when paused and when playing, so
                // playWhenReady separates them. For example, STATE_READY with playWhenReady false
                // maps to Ready.
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    state.onNext(
                            when (playbackState) {
                                ExoPlayer.STATE_IDLE -> Idle
                                ExoPlayer.STATE_BUFFERING -> Buffering
                                ExoPlayer.STATE_ENDED -> Ended
                                ExoPlayer.STATE_READY -> {
                                    if (playWhenReady) Playing else Ready
                                }
                                else -> {
                                    // Unknown state codes are logged and treated as Idle rather
                                    // than failing.
                                    DPLog.e("Received unknown ExoPlayer state - $playbackState")
                                    Idle
                                }
                            }
                    )

                    // Qualities are rebuilt every time playback becomes ready while playing, such
                    // as after buffering ends or after a resume, so the list can be emitted
                    // several times for one source.
                    if (playbackState == ExoPlayer.STATE_READY && playWhenReady) {
                        // Only video renderers contribute. If no mapped track info exists yet, the
                        // list is still wrapped in Some, but empty.
                        qualities.onNext(Some(trackSelector.currentMappedTrackInfo?.run {
                            mutableListOf<VideoQuality>().apply {
                                (0 until rendererCount)
                                        .filter { getRendererType(it) == C.TRACK_TYPE_VIDEO }
                                        .forEach { rendererIndex ->
                                            val trackGroups = getTrackGroups(rendererIndex)
                                            // Every track in every group becomes one entry. For
                                            // example, one group of 4 renditions yields 4
                                            // qualities that all carry the same wrapped group
                                            // array.
                                            addAll(
                                                    (0 until trackGroups.length)
                                                            .flatMap { groupIndex ->
                                                                val trackGroup = trackGroups[groupIndex]
                                                                (0 until trackGroup.length).map { trackIndex ->
                                                                    VideoQuality(
                                                                            rendererIndex,
                                                                            groupIndex,
                                                                            trackIndex,
                                                                            TrackGroupArrayWrapper.Impl(trackGroups),
                                                                            trackGroup.getFormat(trackIndex).run {
                                                                                VideoQuality.Format(
                                                                                        height,
                                                                                        bitrate
                                                                                )
                                                                            }
                                                                    )
                                                                }
                                                            }
                                            )
                                        }
                            }
                        } ?: emptyList()))
                    }

                    // In case the ExoPlayer is configured with a HLS source, we need
                    // to get the subtitles from the manifest which will be available when the playback state
                    // is STATE_READY.
                    if (playbackState == ExoPlayer.STATE_READY) {
                        // Non-HLS sources have no HlsManifest, so the safe cast yields null and an
                        // empty list is emitted.
                        subtitles.onNext(((player.currentManifest as? HlsManifest)
                                ?.masterPlaylist
                                ?.subtitles
                                ?.mapNotNull {
                                    // Renditions without a language are dropped, and a missing id
                                    // falls back to the language.
                                    val language = it.format.language
                                    val id = it.format.id
                                    if (language != null) {
                                        Subtitle(language, id ?: language)
                                    } else {
                                        null
                                    }
                                } ?: emptyList()))
                    } else {
                        // Any state other than ready clears the subtitles, so subscribers see an
                        // empty list while idle, buffering or ended.
                        subtitles.onNext(emptyList())
                    }
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    // Every ExoPlaybackException collapses into General, and its details are not
                    // passed on.
                    this@Impl.error.onNext(General)
                }
            })
        }

        override fun setMediaSource(source: MediaSource) {
            // The reset happens at once on the caller's thread, before the player loads the new
            // source on the main thread.
            qualities.onNext(None)
            runOnMainThread {
                player.setMediaSource(source)
                player.prepare()
            }
        }

        override fun setMediaItem(item: MediaItemWrapper, position: Long) {
            qualities.onNext(None)
            runOnMainThread {
                player.setMediaItem(item.item, position)
                player.prepare()
            }
        }

        // Clearing the media items means a later resume has nothing to play until a new source or
        // item is set.
        override fun stop() {
            qualities.onNext(None)
            runOnMainThread {
                player.playWhenReady = false
                player.stop()
                player.clearMediaItems()
            }
        }

        // stop() runs inside the same main-thread block, before release, so the player is already
        // stopped and cleared when it is released.
        override fun destroy() {
            qualities.onNext(None)
            runOnMainThread {
                stop()
                player.release()
            }
        }

        override fun seekTo(position: Long) = runOnMainThread {
            player.seekTo(position)
        }

        // Once the player is ready, setting playWhenReady makes the listener emit Playing.
        override fun resume() = runOnMainThread {
            player.playWhenReady = true
        }

        override fun pause() = runOnMainThread {
            player.playWhenReady = false
        }
    }
}
