/*
 * Gson request body that sends the current and new passwords under their own JSON keys.
 */
package co.cytero.common.data

import com.google.gson.annotations.SerializedName

data class ChangePasswordBody(
        @SerializedName("currentPassword") val currentPassword: String,
        @SerializedName("newPassword") val newPassword: String)
