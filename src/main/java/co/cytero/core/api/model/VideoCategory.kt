/*
 * Gson reads the category name from the "name" key.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VideoCategory : Serializable {

    @SerializedName("name")
    var name: String? = null
}
