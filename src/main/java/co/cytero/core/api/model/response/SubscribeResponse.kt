/*
 * Carries the approval link returned for a subscribe request, possibly null.
 */
package co.cytero.core.api.model.response

import com.google.gson.annotations.SerializedName

data class SubscribeResponse(
    @SerializedName("approvalLink")
    val approvalLink: String?
)
