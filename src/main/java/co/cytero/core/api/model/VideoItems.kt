/*
 * Gson fills the two fields from one page of the payload, and the IVideosResponse methods hand
 * them to the paging code.
 */
package co.cytero.core.api.model

import co.cytero.core.api.model.response.IVideosResponse

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * One page of a channel's videos, movies or live events.
 */
class VideoItems : IVideosResponse<VideoItem> {

    @SerializedName("items")
    var items: ArrayList<VideoItem>? = null

    @SerializedName("hasMore")
    var hasMore: Boolean = false

    override fun hasMore(): Boolean = hasMore

    /**
     * A payload without "items" gives a new empty list, never null.
     */
    override fun receivedItems(): ArrayList<VideoItem> = items ?: ArrayList()
}
