package co.cytero.core.api.model.response

import co.cytero.core.api.model.VideoItem

/**
 * A page of series search results; total is the number of hits, which may be more than the series
 * of this page.
 */
data class SearchSeriesResponse(val total: Int, val series: List<VideoItem>)
