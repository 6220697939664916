package co.cytero.core.data.entity.analytics

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter, so renaming a property or its Json name changes the wire format.
 */
@JsonClass(generateAdapter = true)
data class LiveChannelWatchedRequest(
    @Json(name = "liveChannelId") val liveChannelId: String,
    @Json(name = "duration") val duration: Long
)
