/*
 * Moshi request body for a skipped live channel.
 */
package co.cytero.core.data.entity.analytics

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveChannelSkippedRequest(
    @Json(name = "liveChannelId") val liveChannelId: String
) {
    /**
     * This is a body property, so every instance holds "skip".
     */
    @Json(name = "type")
    val type: String = "skip"
}
