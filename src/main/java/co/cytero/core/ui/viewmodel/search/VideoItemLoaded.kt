/*
 * Carries a loaded video with its channel and the search result it came from.
 */
package co.cytero.core.ui.viewmodel.search

import co.cytero.core.api.model.Channel
import co.cytero.core.api.model.VideoItem
import co.cytero.core.data.entity.search.SearchItem

data class VideoItemLoaded(
    val videoItem: VideoItem,
    val channel: Channel,
    val searchItem: SearchItem
)
