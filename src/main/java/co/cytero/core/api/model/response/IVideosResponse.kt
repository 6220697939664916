/*
 * Contract for paged video responses: whether more pages exist, plus the items received so far.
 */
package co.cytero.core.api.model.response

import co.cytero.core.api.model.VideoItem

interface IVideosResponse<T: VideoItem> {
    fun hasMore(): Boolean
    fun receivedItems(): ArrayList<T>
}
