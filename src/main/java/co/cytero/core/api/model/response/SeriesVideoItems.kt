/*
 * Uses the same paging shape as the plain video page but is typed to SeriesVideoItem, so series
 * channels share the IVideosResponse paging path.
 */
package co.cytero.core.api.model.response

import co.cytero.core.api.model.SeriesVideoItem

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * One page of a series channel; each entry is read by the SeriesVideoItem deserializer.
 */
class SeriesVideoItems : IVideosResponse<SeriesVideoItem> {

    @SerializedName("items")
    var items: ArrayList<SeriesVideoItem>? = null

    @SerializedName("hasMore")
    var hasMore: Boolean = false

    override fun hasMore(): Boolean = hasMore

    /**
     * Missing "items" gives an empty list, never null.
     */
    override fun receivedItems(): ArrayList<SeriesVideoItem> = items ?: ArrayList()
}
