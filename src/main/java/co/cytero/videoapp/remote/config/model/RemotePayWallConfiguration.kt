/*
 * Holds one integer read by Gson from "appearanceOnStartUpFrequency"; Kotlin callers get 1 when it
 * is omitted.
 */
package co.cytero.videoapp.remote.config.model

import com.google.gson.annotations.SerializedName

data class RemotePayWallConfiguration(
    @SerializedName("appearanceOnStartUpFrequency")
    val appearanceOnStartUpFrequency: Int = 1
)
