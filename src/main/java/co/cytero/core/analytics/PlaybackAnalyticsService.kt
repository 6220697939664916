/*
 * Watches which video the queue marks as current and emits its playback analytics through
 * PlaybackAnalytics. Each time the current video changes, the previous video's subscriptions are
 * cleared first. Then, if a video is present, processEvents attaches fresh pipelines for load
 * failures, the first start of playback and time spent playing. Those pipelines share local
 * mutable counters through their closures. A dispose hook reads the counters to report watched,
 * live-watched or skipped, and then ended, for the video that is being left.
 */
package co.cytero.core.analytics

import co.cytero.common.data.LoadUrlException
import co.cytero.core.analytics.entity.LoadVideoErrorType
import co.cytero.core.data.entity.PlayingVideoEntity
import co.cytero.core.data.platform.TimeProvider
import co.cytero.core.data.playback.PlaybackController
import co.cytero.core.data.playback.PlaybackController.State.Buffering
import co.cytero.core.data.playback.PlaybackController.State.Playing
import co.cytero.core.data.playback.PlaybackQueueController
import co.cytero.core.data.playback.PlaybacksController
import co.cytero.extenstions.rx2.AddDisposable
import co.cytero.extenstions.rx2.Observables
import co.cytero.extenstions.rx2.diff
import co.cytero.extenstions.rx2.newChildDisposable
import co.cytero.extenstions.rx2.ofType
import co.cytero.extenstions.rx2.subscribeNoErrors
import co.cytero.extenstions.rx2.takeFirst
import co.cytero.extenstions.rx2.withLatestFrom

import com.gojuno.koptional.Some

interface PlaybackAnalyticsService {
  class Impl(
    private val playbackAnalytics: PlaybackAnalytics,
    private val timeProvider: TimeProvider,
    disposable: AddDisposable,
    private val playbacksController: PlaybacksController,
    private val queueController: PlaybackQueueController,
  ) : PlaybackAnalyticsService {
    /**
     * Per-video subscriptions live here, separate from the outer subscription, so they can be
     * cleared on each video change.
     */
    private val processingDisposable = disposable.newChildDisposable()

    init {
      // The clear runs before the new value is inspected, so the previous video's tracking ends
      // even when the queue now holds no video.
      disposable += queueController.currentVideo.subscribeNoErrors { video ->
        processingDisposable.clear()
        when (video) {
          is Some<PlayingVideoEntity> -> processEvents(video.value, processingDisposable)
          else -> {
            // do nothing
          }
        }
      }
    }

    private fun processEvents(
      playingVideo: PlayingVideoEntity,
      disposable: AddDisposable
    ) {
      // Reference time for load duration; the video counts as loading from the moment it became
      // current.
      val createdTimeMs: Long = timeProvider.getTimeSinceBoot()
      // These locals are shared by the closures below: the summed playing time, progress at the
      // end of the last playing stretch, the start of any open stretch (null when not playing),
      // and the newest progress seen.
      var totalPlayingTimeMs = 0L
      var lastVideoProgress: PlaybackController.Progress? = null
      var playingSinceMs: Long? = null
      var latestProgress: PlaybackController.Progress? = null

      // Every Error state emitted while this video is current produces its own failed event.
      // PaymentRequired maps to RequiresBundle, Geoblocked to GeoBlocked, and anything else to
      // Unavailable.
      disposable += queueController.state.ofType<PlaybackQueueController.State.Error>()
        .subscribeNoErrors {
          playbackAnalytics.trackVideoLoadFailed(
            video = playingVideo.video,
            channel = playingVideo.channel,
            errorType = when (val error = it.error) {
              is LoadUrlException.PaymentRequired -> LoadVideoErrorType.RequiresBundle
              is LoadUrlException.Geoblocked -> LoadVideoErrorType.GeoBlocked
              else -> LoadVideoErrorType.Unavailable
            }
          )
        }

      // Only the first Buffering-to-Playing transition counts, so later rebuffering is ignored.
      // For example, becoming current at 10000 and first playing at 12500 reports 2500 ms, which
      // becomes 2 s.
      disposable += playbacksController.state.diff()
        .filter { (from, to) -> from == Buffering && to == Playing }
        .takeFirst()
        .subscribeNoErrors {
          playbackAnalytics.trackVideoLoaded(
            video = playingVideo.video,
            channel = playingVideo.channel,
            loadingTime = timeProvider.getTimeSinceBoot() - createdTimeMs
          )
        }

      // Kept so the dispose hook can use the position at the moment tracking ends, not only the
      // one from the last pause.
      disposable += playbacksController.progress.subscribeNoErrors { latestProgress = it }

      // Accumulate time spent in the playing state and remember the latest progress seen while playing
      disposable += playbacksController.state
        .map { state -> state == Playing }
        .startWith(false)
        .distinctUntilChanged()
        .map { it to timeProvider.getTimeSinceBoot() }
        .diff()
        .withLatestFrom(playbacksController.progress)
        .subscribeNoErrors { (playingWithTime, progress) ->
          val (prev, curr) = playingWithTime
          // startWith(false) and distinctUntilChanged make only flips of the playing flag emit,
          // and diff pairs each flip with the previous one. Playing at 1000 and pausing at 4000
          // adds 3000 ms and records the progress at the pause.
          val (isPrevStatePlaying, lastTimeMs) = prev
          val currentTimeMs = curr.second
          if (isPrevStatePlaying) {
            totalPlayingTimeMs += currentTimeMs - lastTimeMs
            lastVideoProgress = progress
          }
          // A non-null value marks an open playing stretch that the dispose hook still has to
          // close.
          playingSinceMs = if (curr.first) currentTimeMs else null
        }

      // Runs when the per-video subscriptions are cleared. If playback was still running, it first
      // closes the open stretch at the current time.
      disposable += Observables.doOnDispose {
        playingSinceMs?.let { sinceMs ->
          totalPlayingTimeMs += timeProvider.getTimeSinceBoot() - sinceMs
          lastVideoProgress = latestProgress ?: lastVideoProgress
        }
        // The comparison is strict, so exactly 5000 ms counts as skipped. For example, 3000 ms
        // plus an open stretch of 2500 ms gives 5500 ms, which counts as watched.
        if (totalPlayingTimeMs > VIDEO_SKIPPED_THRESHOLD) {
          // If no progress was ever recorded, neither a watched nor a skipped event is sent; only
          // ended follows.
          lastVideoProgress?.let { progress ->
            when (playingVideo) {
              is PlayingVideoEntity.LiveEvent -> {
                playbackAnalytics.trackLiveEventWatched(
                  video = playingVideo.video,
                  channel = playingVideo.channel,
                  duration = totalPlayingTimeMs
                )
              }
              else -> {
                // Position and duration come from the last recorded progress, and the analytics
                // layer divides all three values by 1000.
                playbackAnalytics.trackVideoWatched(
                  video = playingVideo.video,
                  channel = playingVideo.channel,
                  duration = totalPlayingTimeMs,
                  videoDuration = progress.duration,
                  currentVideoProgress = progress.position
                )
              }
            }
          }
        } else {
          playbackAnalytics.trackVideoSkipped(
            video = playingVideo.video,
            channel = playingVideo.channel
          )
        }
        // Sent for every video that ends tracking, after the watched, live-watched or skipped
        // event.
        playbackAnalytics.trackVideoEnded(
          video = playingVideo.video,
          channel = playingVideo.channel
        )
      }
    }
  }

  companion object {
    /**
     * Milliseconds, compared against the accumulated totalPlayingTimeMs.
     */
    const val VIDEO_SKIPPED_THRESHOLD = 5 * 1000
  }
}
