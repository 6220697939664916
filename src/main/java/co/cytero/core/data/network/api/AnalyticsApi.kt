/*
 * Declares Retrofit POST endpoints that report video playback events, watch time, shares, page
 * views and live-channel events for one site. Every call puts the site id in the microsite path
 * segment and sends a device-type header. The Single<Unit> result carries only completion or an
 * error, not response data.
 */
package co.cytero.core.data.network.api

import co.cytero.core.data.entity.analytics.LiveChannelSkippedRequest
import co.cytero.core.data.entity.analytics.LiveChannelWatchedRequest
import co.cytero.core.data.entity.analytics.PageViewRequest
import co.cytero.core.data.entity.analytics.VideoPlaybackEventRequest
import co.cytero.core.data.entity.analytics.VideoShareRequest
import co.cytero.core.data.entity.analytics.VideoWatchedRequest

import io.reactivex.Single

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface AnalyticsApi {

    /**
     * Video playback events go to a path separate from the watch-time reports sent by
     * sendTimeWatchAnalytics.
     */
    @POST("/v2/sites/{microsite}/analytics/video")
    fun sendVideoActionAnalytics(
        @Header("device-type") deviceType: String,
        @Path("microsite") siteId: String,
        @Body request: VideoPlaybackEventRequest
    ): Single<Unit>

    @POST("/v2/sites/{microsite}/analytics/watch")
    fun sendTimeWatchAnalytics(
        @Header("device-type") deviceType: String,
        @Path("microsite") siteId: String,
        @Body request: VideoWatchedRequest
    ): Single<Unit>

    @POST("/v2/sites/{microsite}/analytics/share")
    fun sendShareAnalytics(
        @Header("device-type") deviceType: String,
        @Path("microsite") siteId: String,
        @Body request: VideoShareRequest
    ): Single<Unit>

    @POST("/v2/sites/{microsite}/analytics/page")
    fun sendPageViewAnalytics(
        @Header("device-type") deviceType: String,
        @Path("microsite") siteId: String,
        @Body analyticsRequest: PageViewRequest
    ): Single<Unit>

    /**
     * The body type is LiveChannelSkippedRequest, so this liveChannel path accepts only that
     * request shape.
     */
    @POST("/v2/sites/{microsite}/analytics/liveChannel")
    fun sendLiveChannelEventAnalytics(
        @Header("device-type") deviceType: String,
        @Path("microsite") siteId: String,
        @Body request: LiveChannelSkippedRequest
    ): Single<Unit>

    /**
     * Live-channel watch reports use their own liveChannelWatch path and body type.
     */
    @POST("/v2/sites/{microsite}/analytics/liveChannelWatch")
    fun sendLiveChannelWatchAnalytics(
        @Header("device-type") deviceType: String,
        @Path("microsite") siteId: String,
        @Body request: LiveChannelWatchedRequest
    ): Single<Unit>
}
