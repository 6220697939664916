/*
 * Gson fills country and states from the JSON keys of the same names; either stays null when its
 * key is absent.
 */
package co.cytero.core.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A region the app may be used in: a country code (e.g. "US") and, optionally, two-letter codes of
 * the states allowed in it. No states means the whole country.
 */
class Geofencing : Serializable {

    @SerializedName("country")
    var country: String? = null

    @SerializedName("states")
    var states: List<String>? = null
}
