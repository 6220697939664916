/*
 * Single-field JSON body whose required "page" string Moshi reads and writes.
 */
package co.cytero.core.data.entity.analytics

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PageViewRequest(
    @Json(name = "page") val page: String
)
