/*
 * Closed set of video display models that share an id, a title and a nullable cover; only the
 * thumbnail variant also carries a publish date string.
 */
package co.cytero.tvapp.ui.widgets.viewholders.viewdata

sealed class VideoViewData {
    abstract val id: String
    abstract val title: String
    abstract val cover: String?

    data class ThumbnailViewData(
        override val id: String,
        override val title: String,
        override val cover: String?,
        val publishDate: String
    ) : VideoViewData()

    data class PosterViewData(
        override val id: String,
        override val title: String,
        override val cover: String?,
    ) : VideoViewData()
}
