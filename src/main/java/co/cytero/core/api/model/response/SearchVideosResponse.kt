package co.cytero.core.api.model.response

import co.cytero.core.api.model.VideoItem

/**
 * A page of video or moment search results; count is the total number of hits, which may be more
 * than the videos of this page.
 */
data class SearchVideosResponse(val count: Int, val videos: List<VideoItem>)
