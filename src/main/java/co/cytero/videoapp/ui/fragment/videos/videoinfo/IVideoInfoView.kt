/*
 * Contract that lets a presenter push a video item and its optional movie data into a view.
 */
package co.cytero.videoapp.ui.fragment.videos.videoinfo

import co.cytero.core.api.model.MovieData
import co.cytero.core.api.model.VideoItem
import co.cytero.videoapp.ui.base.IView

interface IVideoInfoView : IView {
    fun refreshByVideoInfo(videoItem: VideoItem, movieData: MovieData?)
}
