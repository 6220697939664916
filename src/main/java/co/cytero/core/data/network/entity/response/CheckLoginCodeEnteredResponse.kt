/*
 * Result of a second-screen code check. Because every parameter has a default, Gson can use the
 * no-arg constructor, so missing fields stay false or null.
 */
package co.cytero.core.data.network.entity.response

import co.cytero.core.api.model.User

import com.google.gson.annotations.SerializedName

data class CheckLoginCodeEnteredResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("deviceId") val deviceId: String? = null,
    @SerializedName("user") val user: User? = null
)
