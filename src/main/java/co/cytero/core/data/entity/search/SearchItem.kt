/*
 * Represents search results as four kinds (video, movie, series and live event) that share uid,
 * thumbnail, title and free-to-watch fields. Each subtype has a Moshi-generated adapter that maps
 * JSON keys to properties, and the sealed parent declares no type field for choosing a subtype.
 */
package co.cytero.core.data.entity.search

import co.cytero.core.api.model.Thumbnail
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class SearchItem {
    abstract val uid: String
    /**
     * Every subtype reads this from the JSON key proxyThumbnail, and it is null when that key is
     * absent.
     */
    abstract val thumbnail: Thumbnail.Scalable?
    abstract val title: String
    /**
     * Nullable, so an absent value stays null rather than becoming false.
     */
    abstract val freeToWatch: Boolean?

    @JsonClass(generateAdapter = true)
    data class Video(
        @Json(name = "uid") override val uid: String,
        @Json(name = "proxyThumbnail") override val thumbnail: Thumbnail.Scalable?,
        @Json(name = "title") override val title: String,
        @Json(name = "freeToWatch") override val freeToWatch: Boolean?,
    ) : SearchItem()

    @JsonClass(generateAdapter = true)
    data class Movie(
        @Json(name = "uid") override val uid: String,
        @Json(name = "proxyThumbnail") override val thumbnail: Thumbnail.Scalable?,
        @Json(name = "title") override val title: String,
        @Json(name = "freeToWatch") override val freeToWatch: Boolean?,
    ) : SearchItem()

    @JsonClass(generateAdapter = true)
    data class Series(
        @Json(name = "uid") override val uid: String,
        @Json(name = "proxyThumbnail") override val thumbnail: Thumbnail.Scalable?,
        @Json(name = "title") override val title: String,
        @Json(name = "freeToWatch") override val freeToWatch: Boolean?,
    ) : SearchItem()

    /**
     * Adds publishedDateTimestamp as stateDateMillis and ended as isEnded; both are non-null, so
     * the generated adapter rejects JSON missing either.
     */
    @JsonClass(generateAdapter = true)
    data class LiveEvent(
        @Json(name = "uid") override val uid: String,
        @Json(name = "proxyThumbnail") override val thumbnail: Thumbnail.Scalable?,
        @Json(name = "title") override val title: String,
        @Json(name = "publishedDateTimestamp") val stateDateMillis: Long,
        @Json(name = "ended") val isEnded: Boolean,
        @Json(name = "freeToWatch") override val freeToWatch: Boolean?,
    ) : SearchItem()
}
