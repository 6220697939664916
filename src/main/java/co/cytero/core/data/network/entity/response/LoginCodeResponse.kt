/*
 * Holds the second-screen login code, or null if the response omits it.
 */
package co.cytero.core.data.network.entity.response

import com.google.gson.annotations.SerializedName

data class LoginCodeResponse(
    @SerializedName("code") val code: String? = null
)
