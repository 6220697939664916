/*
 * Turns playback happenings into analytics events and hands each one to a Tracker. There are two
 * overload families. The entity-based methods take VideoInfoEntity and VideoGroupEntity with
 * millisecond timings and convert them to whole seconds. The model-based methods take VideoItem
 * and VideoGroup and pass their timing values through unchanged. Every override builds an
 * Event.Video.VideoInfo with one of two private getVideoInfo helpers, wraps it in one event, and
 * makes a single trackEvent call.
 */
package co.cytero.core.analytics

import co.cytero.core.analytics.core.Event
import co.cytero.core.analytics.core.tracker.Tracker
import co.cytero.core.analytics.entity.LoadVideoErrorType
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.entity.VideoGroupEntity
import co.cytero.core.data.entity.VideoInfoEntity

interface PlaybackAnalytics {
  fun trackVideoLoaded(video: VideoInfoEntity, channel: VideoGroupEntity, loadingTime: Long)
  fun trackVideoSkipped(video: VideoInfoEntity, channel: VideoGroupEntity)
  fun trackVideoLoadFailed(
    video: VideoInfoEntity,
    channel: VideoGroupEntity,
    errorType: LoadVideoErrorType
  )

  fun trackVideoWatched(
    video: VideoInfoEntity,
    channel: VideoGroupEntity,
    duration: Long,
    videoDuration: Long,
    currentVideoProgress: Long
  )

  fun trackLiveEventWatched(video: VideoInfoEntity, channel: VideoGroupEntity, duration: Long)
  fun trackVideoEnded(video: VideoInfoEntity, channel: VideoGroupEntity)
  fun trackShare(
    videoGroup: VideoGroup,
    contentId: String?,
    type: Event.Video.Share.Type,
    videoItem: VideoItem
  )

  fun trackAdPlayingStarted(videoGroup: VideoGroup, videoItem: VideoItem)
  fun trackVideoWatched(
    videoItem: VideoItem,
    videoGroup: VideoGroup,
    watchedDurationSec: Long,
    contentProgress: Long,
    contentDuration: Long
  )

  fun trackLiveEventWatched(videoItem: VideoItem, videoGroup: VideoGroup, watchedDurationSec: Long)
  fun trackVideoLoaded(videoItem: VideoItem, videoGroup: VideoGroup, preparingTimeInSec: Long)
  fun trackVideoSkipped(videoItem: VideoItem, videoGroup: VideoGroup)
  fun trackVideoEightyPercent(videoItem: VideoItem, videoGroup: VideoGroup)
  fun trackVideoFailed(videoItem: VideoItem, videoGroup: VideoGroup, failedReason: FailedReason)
  fun trackVideoEnded(videoItem: VideoItem, videoGroup: VideoGroup)
  fun trackAdRequested(videoItem: VideoItem, videoGroup: VideoGroup)

  /**
   * Holds no state besides the tracker, so calls can arrive in any order and each one maps to
   * exactly one tracked event.
   */
  class Impl(private val tracker: Tracker) : PlaybackAnalytics {
    override fun trackVideoLoaded(video: VideoInfoEntity, channel: VideoGroupEntity, loadingTime: Long) {
      // Integer division truncates, so a loadingTime of 2500 ms is reported as 2 and anything
      // under 1000 ms as 0.
      tracker.trackEvent(
        Event.Video.Playback.Loaded(getVideoInfo(video, channel), loadingTime / SECOND_MS)
      )
    }

    override fun trackVideoSkipped(video: VideoInfoEntity, channel: VideoGroupEntity) {
      tracker.trackEvent(Event.Video.Playback.Skipped(getVideoInfo(video, channel)))
    }

    override fun trackVideoLoadFailed(video: VideoInfoEntity, channel: VideoGroupEntity, errorType: LoadVideoErrorType) {
      // The failure event carries only the error type's code, the same field the model-based
      // trackVideoFailed fills from FailedReason.
      tracker.trackEvent(Event.Video.Playback.Failed(getVideoInfo(video, channel), errorType.code))
    }

    override fun trackVideoWatched(
      video: VideoInfoEntity,
      channel: VideoGroupEntity,
      duration: Long,
      videoDuration: Long,
      currentVideoProgress: Long
    ) {
      // The parameters arrive as duration, videoDuration, currentVideoProgress, but the event
      // takes watched time, then progress, then total length; for example 65400, 120000, 30000 ms
      // become 65, 30, 120.
      tracker.trackEvent(Event.Video.VideoWatched(getVideoInfo(video, channel), duration / SECOND_MS, currentVideoProgress / SECOND_MS, videoDuration/ SECOND_MS))
    }

    override fun trackLiveEventWatched(video: VideoInfoEntity, channel: VideoGroupEntity, duration: Long) {
      tracker.trackEvent(Event.Video.LiveEventWatched(getVideoInfo(video, channel), duration / SECOND_MS))
    }

    override fun trackVideoEnded(video: VideoInfoEntity, channel: VideoGroupEntity) {
      tracker.trackEvent(Event.Video.Playback.Ended(getVideoInfo(video, channel)))
    }

    // Field order is group id, group title, video id, video title, matching the model-based helper
    // below so both families fill VideoInfo the same way.
    private fun getVideoInfo(video: VideoInfoEntity, channel: VideoGroupEntity) = Event.Video.VideoInfo(
        channel.id.value,
        channel.title,
        video.id.id,
        video.title
    )

    override fun trackShare(
      videoGroup: VideoGroup,
      contentId: String?,
      type: Event.Video.Share.Type,
      videoItem: VideoItem
    ) {
      tracker.trackEvent(
        Event.Video.Share(
          getVideoInfo(videoGroup, videoItem),
          contentId,
          type
        ))
    }

    override fun trackAdPlayingStarted(videoGroup: VideoGroup, videoItem: VideoItem) {
      tracker.trackEvent(Event.Video.Playback.AdPlayingStarted(getVideoInfo(videoGroup, videoItem)))
    }

    override fun trackVideoWatched(
      videoItem: VideoItem,
      videoGroup: VideoGroup,
      watchedDurationSec: Long,
      contentProgress: Long,
      contentDuration: Long
    ) {
      // Unlike the entity overload, these values go to the event without division, so callers must
      // already pass them in the unit the event expects.
      tracker.trackEvent(
        Event.Video.VideoWatched(
          getVideoInfo(videoGroup, videoItem),
          watchedDurationSec,
          contentProgress,
          contentDuration
        )
      )
    }

    override fun trackLiveEventWatched(
      videoItem: VideoItem,
      videoGroup: VideoGroup,
      watchedDurationSec: Long
    ) {
      tracker.trackEvent(
        Event.Video.LiveEventWatched(
          getVideoInfo(videoGroup, videoItem),
          watchedDurationSec
        )
      )
    }

    override fun trackVideoLoaded(videoItem: VideoItem, videoGroup: VideoGroup, preparingTimeInSec: Long) {
      // preparingTimeInSec is forwarded as is, whereas the entity overload divides its millisecond
      // loadingTime by SECOND_MS.
      tracker.trackEvent(Event.Video.Playback.Loaded(getVideoInfo(videoGroup, videoItem), preparingTimeInSec))
    }

    override fun trackVideoSkipped(videoItem: VideoItem, videoGroup: VideoGroup) {
      tracker.trackEvent(Event.Video.Playback.Skipped(getVideoInfo(videoGroup, videoItem)))
     }

    override fun trackVideoEightyPercent(videoItem: VideoItem, videoGroup: VideoGroup) {
      tracker.trackEvent(Event.Video.Playback.EightyPercent(getVideoInfo(videoGroup, videoItem)))
    }

    override fun trackVideoFailed(videoItem: VideoItem, videoGroup: VideoGroup, failedReason: FailedReason) {
      tracker.trackEvent(Event.Video.Playback.Failed(getVideoInfo(videoGroup, videoItem), failedReason.code))
    }

    override fun trackVideoEnded(videoItem: VideoItem, videoGroup: VideoGroup) {
      tracker.trackEvent(Event.Video.Playback.Ended(getVideoInfo(videoGroup, videoItem)))
    }

    override fun trackAdRequested(videoItem: VideoItem, videoGroup: VideoGroup) {
      tracker.trackEvent(Event.Video.Playback.AdRequested(getVideoInfo(videoGroup, videoItem)))
    }

    // A null video title becomes an empty string, so VideoInfo always receives a non-null title.
    private fun getVideoInfo(videoGroup: VideoGroup, videoItem: VideoItem) =
      Event.Video.VideoInfo(videoGroup.baseId, videoGroup.name, videoItem.uid, videoItem.title.orEmpty())

    private companion object{
      // Divisor for every millisecond-to-second conversion in the entity-based overloads.
      private const val SECOND_MS = 1000L
    }
  }
}
