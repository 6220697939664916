/*
 * Gson model for progress states grouped by content kind; each list stays null when its JSON key
 * is absent.
 */
package co.cytero.core.api.model.progress

import com.google.gson.annotations.SerializedName

/**
 * Open for subclassing; some JSON keys differ from property names, e.g. "video" fills videos.
 */
open class HistoryProgress(

        @SerializedName("series")
        var series: List<SeriesProgressState>? = null,
        @SerializedName("video")
        var videos: List<ProgressState>? = null,
        @SerializedName("liveChannel")
        var liveChannels: List<ProgressState>? = null,
        @SerializedName("movie")
        var movies: List<ProgressState>? = null,
        @SerializedName("episode")
        var episodes: List<ProgressState>? = null
)
