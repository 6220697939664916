/*
 * Gson-mapped error payload that holds a name plus two separate text fields, keyed message and
 * msg.
 */
package co.cytero.common.data

import com.google.gson.annotations.SerializedName

data class ErrorResponse(
        @SerializedName(value = "name") val name: String,
        @SerializedName(value = "message") val message: String,
        @SerializedName(value = "msg") val msg: String)
