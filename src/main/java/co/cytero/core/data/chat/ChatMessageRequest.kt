/*
 * Gson body for one outgoing chat message; each field is written under the name in its
 * @SerializedName.
 */
package co.cytero.core.data.chat

import com.google.gson.annotations.SerializedName

data class ChatMessageRequest(
        @SerializedName("username") private val username: String,
        @SerializedName("powrUserId") private val userId: String,
        @SerializedName("value") private val message: String
) {

    /**
     * Sent as the same constant with every message.
     */
    @SerializedName("type")
    private val type = "message"

}
