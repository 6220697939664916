/*
 * Gson fills the private fields, and callers read the thumbnail only through the derived property,
 * which picks its kind on each access.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * A video's metadata: its creation date and its thumbnail, taken from the image proxy when it has
 * one there.
 */
class VideoMetadata : Serializable {

    @SerializedName("createdAt")
    var creationDate: Date? = null

    @SerializedName("thumbnail")
    private var innerThumbnail: String? = null

    @SerializedName("proxyThumbnail")
    private var innerProxyThumbnail: String? = null

    /**
     * A proxy thumbnail wins over a plain one even when both are present; when neither is present
     * the result is null.
     */
    val thumbnail: Thumbnail?
        get() = when {
            innerProxyThumbnail != null -> Thumbnail.Scalable(innerProxyThumbnail!!)
            innerThumbnail != null -> Thumbnail.Fixed(innerThumbnail!!)
            else -> null
        }
}
