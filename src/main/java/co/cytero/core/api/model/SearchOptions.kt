/*
 * Search filter flags, one per content type. Gson reads each flag from its JSON key, and any flag
 * whose key is missing stays false.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SearchOptions : Serializable {

    @SerializedName("movies")
     var showMovies: Boolean = false

    @SerializedName("series")
     var showSeries: Boolean = false

    @SerializedName("videos")
     var showVideos: Boolean = false

    @SerializedName("events")
     var showLive: Boolean = false

}
