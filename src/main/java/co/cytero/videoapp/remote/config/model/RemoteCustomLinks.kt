/*
 * Wraps the list of titled links that Gson reads from the "customLinks" key.
 */
package co.cytero.videoapp.remote.config.model

import com.google.gson.annotations.SerializedName

data class RemoteCustomLinks(
    @SerializedName("customLinks")
    val customLinks: List<CustomLink>,
)
