package co.cytero.core.api.model.response

import com.google.gson.annotations.SerializedName

/**
 * The id of an object the server has just created.
 */
data class IdResponse(@SerializedName("_id") val id: String?)
