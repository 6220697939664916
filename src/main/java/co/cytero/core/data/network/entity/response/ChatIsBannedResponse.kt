/*
 * Chat ban status; until is null when the server omits bannedUntilTimestamp.
 */
package co.cytero.core.data.network.entity.response

import com.google.gson.annotations.SerializedName

data class ChatIsBannedResponse(
    @SerializedName("isBanned") val isBanned: Boolean,
    @SerializedName("bannedUntilTimestamp") val until: Long?
)
