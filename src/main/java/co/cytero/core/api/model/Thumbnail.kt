/*
 * Image addresses that either stay fixed or take a width query. Scalable.getUrl appends the width
 * with '&' when the url already has a query and with '?' otherwise. For example, img?x=1 at 300
 * gives img?x=1&width=300, and img at 300 gives img?width=300.
 */
package co.cytero.core.api.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.io.Serializable

/**
 * An image of a video, channel or playlist. A Fixed image has one size only; a Scalable one comes
 * from the image proxy, which serves it at the width asked for.
 */
sealed class Thumbnail : Serializable {

    abstract val url: String

    /**
     * The address to load for a view [width] pixels wide; 0 or less means the original size.
     */
    abstract fun getUrl(width: Int): String

    /**
     * For both kinds, an empty url counts as no image.
     */
    fun isEmpty(): Boolean = url.isEmpty()

    data class Fixed(override val url: String) : Thumbnail() {

        override fun getUrl(width: Int): String = url
    }

    data class Scalable(override val url: String) : Thumbnail() {

        override fun getUrl(width: Int): String =
            if (width > 0) url + (if (url.contains('?')) '&' else '?') + "width=" + width else url

        /**
         * Moshi reads and writes a Scalable thumbnail as its plain url string.
         */
        object Adapter {

            @FromJson
            fun fromJson(url: String): Scalable = Scalable(url)

            @ToJson
            fun toJson(thumbnail: Scalable): String = thumbnail.url
        }
    }
}
