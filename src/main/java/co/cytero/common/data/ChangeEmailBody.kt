/*
 * Gson request body that sends an email and a password under the JSON keys email and password.
 */
package co.cytero.common.data

import com.google.gson.annotations.SerializedName

data class ChangeEmailBody(
        @SerializedName("email") val email: String,
        @SerializedName("password") val password: String)
