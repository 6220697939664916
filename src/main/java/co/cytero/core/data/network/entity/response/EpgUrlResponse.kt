/*
 * Live-channel play-URL response; every field is nullable, so callers must check each one,
 * including success.
 */
package co.cytero.core.data.network.entity.response

import com.google.gson.annotations.SerializedName

data class EpgUrlResponse(
    @SerializedName("success") val success: Boolean?,
    @SerializedName("bundleIds") val bundleIds: List<String>?,
    @SerializedName("url") val url: String?
)
