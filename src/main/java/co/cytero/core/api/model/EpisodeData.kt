/*
 * Gson reads an episode's series link from the "id" and "uid" keys; absent keys stay null.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The series an episode belongs to: the series' id and its uid.
 */
class EpisodeData : Serializable {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("uid")
    var seriesUid: String? = null
}
