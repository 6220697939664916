/*
 * Request body that carries the email address for a password reset.
 */
package co.cytero.core.api.model.request

import com.google.gson.annotations.SerializedName

data class ResetPasswordRequest(@SerializedName("email") val email: String)
