/*
 * Gson-mapped reply whose only field is the boolean success flag.
 */
package co.cytero.common.data

import com.google.gson.annotations.SerializedName

data class ChangeEmailResponse(
        @SerializedName("success") val success: Boolean)
