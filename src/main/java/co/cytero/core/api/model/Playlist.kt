/*
 * A named list of PlaylistItem entries, read by Gson from the "name", "thumbnail", "items" and
 * "uid" keys, and exposed through VideoGroup and ImaVideoGroup. The thumbnail wraps the raw URL as
 * a Fixed Thumbnail, and both channel values are always null.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Playlist(
        @SerializedName("name")
        val title: String,
        @SerializedName("thumbnail")
        private val mThumbnail: String?,
        @SerializedName("items")
        val playlistItems: Array<PlaylistItem>,
        @SerializedName("uid")
        val uid:String? = null
) : VideoGroup(), Serializable, ImaVideoGroup {

    val thumbnail: Thumbnail?
        get() = if (mThumbnail != null) Thumbnail.Fixed(mThumbnail) else null

    /**
     * Returns the inherited id rather than uid, and throws NullPointerException when id is null.
     */
    override fun getBaseId(): String {
        return id!!
    }

    override fun getName(): String? {
        return title
    }

    override val channelsCode: String? get() {
        return null
    }

    override val channelsTitle: String? get() {
        return null
    }
}
