/*
 * Gson-mapped reply that reports only whether the details change succeeded.
 */
package co.cytero.common.data

import com.google.gson.annotations.SerializedName

data class ChangeUserDetailsResponse(
        @SerializedName("success") val success: Boolean)
