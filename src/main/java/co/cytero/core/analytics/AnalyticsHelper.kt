/*
 * Keeps one global record of the current video's playback and turns player callbacks into playback
 * and screen analytics events. The expected order is onInitPlayback, then videoPlayingInitiated,
 * then resume and pause pairs, ending in videoPlayingStopped or videoPlayingCompleted, which both
 * call clear. Watch time is summed across resume and pause spans in mWatchingDuration.
 * mLastCompletedVideoAction only moves forward through VideoAction's ordering, so each milestone
 * is sent at most once per item until clear resets it.
 */
package co.cytero.core.analytics

import co.cytero.core.analytics.core.Event
import co.cytero.core.analytics.core.Screen
import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.Playlist
import co.cytero.core.api.model.VideoGroup
import co.cytero.core.api.model.VideoItem
import co.cytero.core.util.AppManager
import co.cytero.core.util.DPLog
import co.cytero.core.util.PlaybackInfoState
import co.cytero.videoapp.CyteroApplication
import tv.powr.logger.Log
import kotlin.math.floor

object AnalyticsHelper {
    @JvmStatic
    fun videoPlayingInitiated(videoGroup: VideoGroup?, video: VideoItem) {
        // A group is stored as either a channel or a playlist; any other VideoGroup type leaves
        // both null, which later turns off group-based events.
        mLastChannel = videoGroup as? Channel
        mLastPlaylist = videoGroup as? Playlist
        mVideoItem = video
        mVideoPlayingState = VideoPlayingState.INITIALIZED
        DPLog.dtrace(traceLength, "videoPlayingInitiated ${mLastChannel?.channelId} ${mLastPlaylist?.id} ${mVideoItem?.uid}")

        // Load time is measured from the mark set by onInitPlayback, so that call has to come
        // first; for example, 3,400 ms becomes 3 seconds.
        val durationSeconds = (System.currentTimeMillis() - mPreparingStatTime) / 1000
        if (videoGroup != null) {
            analytics.trackVideoLoaded(video, videoGroup, durationSeconds)
        }
    }

    @JvmStatic
    fun goingToScreen(screen: Screen) {
        screenAnalytics.trackScreen(screen)
    }

    @JvmStatic
    fun videoPlayingPaused() {
        if (mVideoItem != null) {
            // Adds the span that just ended before the state changes, so paused time is never
            // counted.
            recalculateTimeOnBreak()
            mVideoPlayingState = VideoPlayingState.PAUSED
            DPLog.dtrace(traceLength, "videoPlayingPaused")
        }
    }

    /**
     * mPlayingStartTime acts as a running-span marker, where 0 means no span is open; resetting it
     * stops a second pause from adding the same span twice.
     */
    private fun recalculateTimeOnBreak() {
        if (mPlayingStartTime != 0L) {
            mWatchingDuration += (System.currentTimeMillis() - mPlayingStartTime)
        }
        mPlayingStartTime = 0L
    }

    @JvmStatic
    fun videoPlayingResumed() {
        if (mVideoItem != null) {
            // Opens a new span without touching mWatchingDuration, so spans from earlier resumes
            // stay summed.
            mPlayingStartTime = System.currentTimeMillis()
            mVideoPlayingState = VideoPlayingState.PLAYING
            DPLog.d("videoPlayingResumed")
        }
    }

    @JvmStatic
    fun videoPlayingInProgress(position: Long) {
        if (mVideoItem != null && mVideoPlayingState == VideoPlayingState.PLAYING) {
            // Marks a view once the position reaches 5 seconds; setting it only from IDLE keeps it
            // from overwriting a later milestone.
            if (position >= 5000 && mLastCompletedVideoAction == VideoAction.IDLE) {
                mLastCompletedVideoAction = VideoAction.VIDEO_VIEW
            }
        }
    }

    @JvmStatic
    fun videoPlayingStopped(position: Long, duration: Long, releaseItem: Boolean) {
        // Playback info is cleared even when no item is being tracked.
        AppManager.playbackInfoState.clearVideoInfo()
        val videoItem = mVideoItem
        val videoGroup = videoGroup
        if (videoItem != null && videoGroup != null) {
            // Closes the open span first, so the thresholds below see the total watch time.
            recalculateTimeOnBreak()

            // Accumulative calculations are added so must figure out how much percentage was watched
            if (mWatchingDuration < 5000) {
                // A skip is reported when under 5,000 ms was watched, whatever the position. For
                // example, 4,000 ms counts as a skip.
                mLastCompletedVideoAction = VideoAction.VIDEO_SKIP
                analytics.trackVideoSkipped(videoItem, videoGroup)
            } else if ((mWatchingDuration.toFloat() / duration) >= .8f &&
                mLastCompletedVideoAction < VideoAction.VIDEO_80_WATCHED
            ) {
                mLastCompletedVideoAction = VideoAction.VIDEO_80_WATCHED
                analytics.trackVideoEightyPercent(videoItem, videoGroup)
            }
            sendWatchingDurationIfNeeded(videoItem, videoGroup, position, duration)
        }

        if (videoItem != null) {
            // With releaseItem false the item is kept, so a later videoPlayingResumed can still
            // start counting for it.
            clear(releaseItem)
        }
    }

    /**
     * A channel wins over a playlist when both are set.
     */
    private val videoGroup: VideoGroup?
        get() = mLastChannel ?: mLastPlaylist

    private fun sendWatchingDurationIfNeeded(
        videoItem: VideoItem,
        videoGroup: VideoGroup,
        currentPosition: Long,
        duration: Long
    ) {
        // Values are sent in whole seconds, rounded down: 12,345 ms watched is reported as 12.
        // Live events omit position and duration.
        if (mWatchingDuration > 5000) {
            if (videoItem.isLiveEvent) {
                analytics.trackLiveEventWatched(videoItem, videoGroup, floor(mWatchingDuration.toDouble() / 1000).toLong())
            } else {
                analytics.trackVideoWatched(
                    videoItem, videoGroup,
                    floor((mWatchingDuration.toDouble() / 1000)).toLong(),
                    floor((currentPosition / 1000.toDouble())).toLong(),
                    floor((duration / 1000.toDouble())).toLong()
                )
            }
        }
    }

    @JvmStatic
    fun onInitPlayback() {
        mPreparingStatTime = System.currentTimeMillis()
        DPLog.dtrace(traceLength, "initPlayback")
    }

    @JvmStatic
    fun failedPlayback(videoItem: VideoItem?, videoGroup: VideoGroup?, failedReason: FailedReason) {
        if (videoItem != null && videoGroup != null) {
            analytics.trackVideoFailed(videoItem, videoGroup, failedReason)
        }
        DPLog.dtrace(traceLength, "failedPlayback $failedReason")
    }

    @JvmStatic
    fun videoPlayingCompleted(currentPosition: Long, duration: Long) {
        val videoItem = mVideoItem
        val videoGroup = videoGroup

        if (videoItem != null && videoGroup != null) {
            recalculateTimeOnBreak()

            // The ended event is skipped if a completion was already recorded for this item.
            if (mLastCompletedVideoAction < VideoAction.VIDEO_COMPLETED) {
                mLastCompletedVideoAction = VideoAction.VIDEO_COMPLETED
                analytics.trackVideoEnded(videoItem, videoGroup)
            }

            sendWatchingDurationIfNeeded(videoItem, videoGroup, currentPosition, duration)
        }

        if (videoItem != null) {
            // Completion always releases the item, unlike a stop.
            clear(true)
        }
        DPLog.dtrace(traceLength, "videoPlayingCompleted")
    }

    @JvmStatic
    fun clear(releaseItem: Boolean) {
        mVideoPlayingState = VideoPlayingState.IDLE
        mLastCompletedVideoAction = VideoAction.IDLE
        if (releaseItem) {
            mVideoItem = null
        }
        mWatchingDuration = 0L
        mPlayingStartTime = 0L
    }

    @JvmStatic
    fun onAdRequested() {
        val videoItem = mVideoItem
        val videoGroup = videoGroup
        if (videoItem != null && videoGroup != null) {
            analytics.trackAdRequested(videoItem, videoGroup)
        }
        DPLog.dtrace(traceLength, "onAdRequested")
    }

    @JvmStatic
    fun onAdPlayingStarted() {
        val videoItem = mVideoItem
        val videoGroup = videoGroup

        if (videoItem != null && videoGroup != null) {
            analytics.trackAdPlayingStarted(videoGroup, videoItem)
        }
        DPLog.dtrace(traceLength, "onAdPlayingStarted")
    }

    @JvmStatic
    fun shareEvent(videoGroup: VideoGroup, contentId: String?, type: Event.Video.Share.Type, videoItem: VideoItem) {
        analytics.trackShare(videoGroup, contentId, type, videoItem)
    }

    @JvmStatic
    fun sendPlaybackEvent(videoInfo: PlaybackInfoState.VideoInfo) {
        val videoGroup: VideoGroup = videoInfo.videoGroup
        val groupId = videoGroup.baseId
        val videoItem = videoInfo.videoItem
        val videoId = videoItem.uid
        val title = videoItem.title ?: logNullTitle(videoId)

        val screen: Screen
        val series = videoInfo.series
        // Checks run in order and the first match wins: a movie flagged as a live event is still
        // sent as a movie, and an episode with no series falls through to the live-event, playlist
        // or channel screens.
        if (videoItem.isMovie) {
            screen = Screen.Playback.Movie(title, videoId, groupId)
        } else if (videoItem.isEpisode && series != null) {
            screen = Screen.Playback.Episode(title, videoId, groupId, series.uid, series.title ?: logNullTitle(series.uid))
        } else if (videoItem.isLiveEvent) {
            screen = Screen.Playback.LiveEvent(title, videoId, groupId)
        } else if (videoInfo.videoGroup is Playlist) {
            screen = Screen.Playback.PlaylistVideo(title, videoId, groupId)
        } else {
            screen = Screen.Playback.ChannelVideo(title, videoId, groupId)
        }
        goingToScreen(screen)
    }

    /**
     * Logs the missing title and returns an empty string, so screens are still built.
     */
    fun logNullTitle(id: String): String {
        "Video title is null for: $id".also { message ->
            Log.e { message }
        }
        return ""
    }

    /**
     * Resolved from the application component on first use, so nothing here runs before the
     * application is set up.
     */
    private val analytics: PlaybackAnalytics by lazy {
        CyteroApplication.getInstance().appComponent.providePlaybackAnalytics()
    }

    private val screenAnalytics: ScreenAnalytics by lazy {
        CyteroApplication.getInstance().appComponent.provideScreenAnalytics()
    }

    private val traceLength = 0
    private var mVideoItem: VideoItem? = null
    private var mLastChannel: Channel? = null
    private var mLastPlaylist: Playlist? = null
    private var mVideoPlayingState: VideoPlayingState = VideoPlayingState.IDLE
    private var mLastCompletedVideoAction: VideoAction = VideoAction.IDLE
    private var mPreparingStatTime: Long = 0
    private var mPlayingStartTime: Long = 0
    private var mWatchingDuration: Long = 0
}
