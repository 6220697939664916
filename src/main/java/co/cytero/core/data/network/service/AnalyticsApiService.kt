/*
 * Sends analytics events to the backend through AnalyticsApi and reports each outcome as a
 * NetworkResult. Every Impl method follows one pattern. It builds a request entity from its
 * arguments and calls the matching AnalyticsApi endpoint with deviceType and the current
 * microsite. It then passes that call to CommonPipelines.resultPipe with a mapper that wraps the
 * value in NetworkResult.Success. Impl keeps no state between calls, so the methods can be called
 * in any order.
 */
package co.cytero.core.data.network.service

import co.cytero.core.analytics.core.Event
import co.cytero.core.data.MicrositeProvider
import co.cytero.core.data.entity.analytics.LiveChannelSkippedRequest
import co.cytero.core.data.entity.analytics.LiveChannelWatchedRequest
import co.cytero.core.data.entity.analytics.PageViewRequest
import co.cytero.core.data.entity.analytics.VideoPlaybackEventRequest
import co.cytero.core.data.entity.analytics.VideoShareRequest
import co.cytero.core.data.entity.analytics.VideoWatchedRequest
import co.cytero.core.data.network.CommonPipelines
import co.cytero.core.data.network.NetworkResult
import co.cytero.core.data.network.api.AnalyticsApi
import io.reactivex.Single

interface AnalyticsApiService {
    fun sendEpgChannelSkippedEvent(channelId: String): Single<NetworkResult<Unit>>
    fun sendEpgChannelWatchedEvent(channelId: String, duration: Long): Single<NetworkResult<Unit>>
    fun sendPageViewAnalytics(screen: String): Single<NetworkResult<Unit>>
    fun sendShareEvent(
        channelId: String,
        contentId: String?,
        type: Event.Video.Share.Type,
        videoUid: String
    ): Single<NetworkResult<Unit>>

    fun sendVideoWatchedEvent(
        videoUid: String,
        channelId: String,
        duration: Long,
        videoProgress: Long,
        videoDuration: Long
    ): Single<NetworkResult<Unit>>

    fun sendLiveEventWatchedEvent(videoUid: String, channelId: String, duration: Long): Single<NetworkResult<Unit>>

    fun sendVideoPlaybackEvent(event: Event.Video.Playback): Single<NetworkResult<Unit>>

    /**
     * deviceType is fixed at construction and sent with every request. The microsite is read from
     * MicrositeProvider on each call, so a change there reaches the next event sent.
     */
    class Impl(
        private val api: AnalyticsApi,
        private val pipelines: CommonPipelines,
        private val micrositeProvider: MicrositeProvider,
        private val deviceType: String,
    ) : AnalyticsApiService {
        // The lambda only wraps the value resultPipe hands it; any other outcome is left to
        // CommonPipelines.
        override fun sendEpgChannelSkippedEvent(channelId: String) = pipelines.resultPipe(
            api.sendLiveChannelEventAnalytics(deviceType, micrositeProvider.microsite, LiveChannelSkippedRequest(channelId)),
        ) { NetworkResult.Success(it) }

        override fun sendEpgChannelWatchedEvent(channelId: String, duration: Long) = pipelines.resultPipe(
            api.sendLiveChannelWatchAnalytics(deviceType, micrositeProvider.microsite, LiveChannelWatchedRequest(channelId, duration)),
        ) { NetworkResult.Success(it) }

        override fun sendPageViewAnalytics(screen: String) = pipelines.resultPipe(
            api.sendPageViewAnalytics(deviceType, micrositeProvider.microsite, PageViewRequest(screen)),
        ) { NetworkResult.Success(it) }

        // contentId may be null and goes into VideoShareRequest as is; the share type is sent as
        // its value field.
        override fun sendShareEvent(
            channelId: String,
            contentId: String?,
            type: Event.Video.Share.Type,
            videoUid: String
        ) = pipelines.resultPipe(
            api.sendShareAnalytics(deviceType, micrositeProvider.microsite, VideoShareRequest(channelId, contentId, type.value, videoUid)),
        ) { NetworkResult.Success(it) }

        // VideoWatchedRequest takes duration first, then videoUid and channelId, which differs
        // from this method's parameter order.
        override fun sendVideoWatchedEvent(
            videoUid: String,
            channelId: String,
            duration: Long,
            videoProgress: Long,
            videoDuration: Long
        ) = pipelines.resultPipe(
            api.sendTimeWatchAnalytics(deviceType, micrositeProvider.microsite, VideoWatchedRequest(duration, videoUid, channelId, videoProgress, videoDuration)),
        ) { NetworkResult.Success(it) }

        // Shares the time-watch endpoint with sendVideoWatchedEvent but leaves progress and video
        // duration to VideoWatchedRequest's own defaults.
        override fun sendLiveEventWatchedEvent(videoUid: String, channelId: String, duration: Long) = pipelines.resultPipe(
            api.sendTimeWatchAnalytics(deviceType, micrositeProvider.microsite, VideoWatchedRequest(duration, videoUid, channelId)),
        ) { NetworkResult.Success(it) }

        // VideoPlaybackEventRequest.from decides which fields of the playback event are sent.
        override fun sendVideoPlaybackEvent(event: Event.Video.Playback) = pipelines.resultPipe(
            api.sendVideoActionAnalytics(deviceType, micrositeProvider.microsite, VideoPlaybackEventRequest.from(event)),
        ) { NetworkResult.Success(it) }
    }
}
