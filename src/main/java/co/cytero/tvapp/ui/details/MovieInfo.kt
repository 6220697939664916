/*
 * Row item holding a video and whether its play and trailer buttons show.
 */
package co.cytero.tvapp.ui.details

import co.cytero.core.api.model.VideoItem

data class MovieInfo(val video: VideoItem, val isPlayButtonVisible: Boolean, val isTrailerButtonVisible: Boolean)
