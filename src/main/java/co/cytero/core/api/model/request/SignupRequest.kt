/*
 * Signup body whose email and password are serialized by Gson under those same keys.
 */
package co.cytero.core.api.model.request

import com.google.gson.annotations.SerializedName

data class SignupRequest(@SerializedName("email") private val email: String, @SerializedName("password") private val password: String)
