/*
 * Holds one video playback event as a JSON body and builds it from playback events. Every request
 * carries video and channel ids plus a type string. code and loadTime default to null, and only
 * failures and loads set them. The Kotlin property videoId maps to the JSON name "videoUid".
 */
package co.cytero.core.data.entity.analytics

import co.cytero.core.analytics.core.Event
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VideoPlaybackEventRequest(
    @Json(name = "videoUid") val videoId: String,
    @Json(name = "channelId") val channelId: String,
    @Json(name = "type") val type: String,
    @Json(name = "code") val code: Int? = null,
    @Json(name = "loadTime") val loadTime: Long? = null
) {
    companion object {

        /**
         * Maps each Playback subtype to a type string, copying videoItemId and videoGroupId from
         * its videoInfo. For example, a Loaded event with preparing = 350 yields type "load" and
         * loadTime 350, and a Failed event with reason 2 yields type "error" and code 2. The when
         * has no else branch, so a new Playback subtype needs a branch here before this compiles.
         */
        fun from(event: Event.Video.Playback): VideoPlaybackEventRequest = when (event) {
            is Event.Video.Playback.Loaded ->
                VideoPlaybackEventRequest(
                    videoId = event.videoInfo.videoItemId,
                    channelId = event.videoInfo.videoGroupId,
                    type = "load",
                    loadTime = event.preparing
                )
            is Event.Video.Playback.EightyPercent ->
                VideoPlaybackEventRequest(
                    videoId = event.videoInfo.videoItemId,
                    channelId = event.videoInfo.videoGroupId,
                    type = "eightyPercent"
                )
            is Event.Video.Playback.Ended ->
                VideoPlaybackEventRequest(
                    videoId = event.videoInfo.videoItemId,
                    channelId = event.videoInfo.videoGroupId,
                    type = "end"
                )
            is Event.Video.Playback.Skipped ->
                VideoPlaybackEventRequest(
                    videoId = event.videoInfo.videoItemId,
                    channelId = event.videoInfo.videoGroupId,
                    type = "skip"
                )
            is Event.Video.Playback.AdRequested ->
                VideoPlaybackEventRequest(
                    videoId = event.videoInfo.videoItemId,
                    channelId = event.videoInfo.videoGroupId,
                    type = "adLoad"
                )
            is Event.Video.Playback.AdPlayingStarted ->
                VideoPlaybackEventRequest(
                    videoId = event.videoInfo.videoItemId,
                    channelId = event.videoInfo.videoGroupId,
                    type = "adImpression"
                )
            is Event.Video.Playback.Failed ->
                VideoPlaybackEventRequest(
                    videoId = event.videoInfo.videoItemId,
                    channelId = event.videoInfo.videoGroupId,
                    type = "error",
                    code = event.reason
                )
        }
    }
}
