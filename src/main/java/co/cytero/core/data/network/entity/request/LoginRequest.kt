/*
 * Email and password login body; Gson serializes the private fields under these names.
 */
package co.cytero.core.data.network.entity.request

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("email") private val email: String,
    @SerializedName("password") private val password: String
)
