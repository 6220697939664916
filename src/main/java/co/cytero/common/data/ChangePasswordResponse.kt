/*
 * Gson-mapped reply that holds only the boolean success flag.
 */
package co.cytero.common.data

import com.google.gson.annotations.SerializedName

data class ChangePasswordResponse(
        @SerializedName("success") val success: Boolean)
