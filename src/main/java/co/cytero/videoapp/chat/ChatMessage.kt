/*
 * Turns JSON payloads received on a chat channel into ChatMessage values. It rejects non-objects,
 * objects without a primitive value, and objects whose type names something other than a message.
 */
package co.cytero.videoapp.chat

import com.google.gson.JsonElement

/**
 * One chat line: who wrote it and what. On the wire it is the JSON object that
 * ChatMessageRequest writes ("username", "value", "powrUserId", "type").
 */
data class ChatMessage(val username: String, val value: String) {

    companion object {

        /**
         * Reads a published payload. Returns null for anything that is not a message object with
         * a text, so foreign payloads on the channel are skipped.
         */
        @JvmStatic
        fun map(json: JsonElement?): ChatMessage? {
            if (json == null || !json.isJsonObject) {
                return null
            }
            val obj = json.asJsonObject
            val value = obj.get("value")
            if (value == null || !value.isJsonPrimitive) {
                return null
            }
            val type = obj.get("type")
            // A missing or non-primitive type is accepted. Only a primitive type other than
            // "message" rejects, e.g. {"type":"reaction","value":"x"} returns null.
            if (type != null && type.isJsonPrimitive && type.asString != "message") {
                return null
            }
            val username = obj.get("username")
            // A missing username becomes an empty string rather than rejecting the message.
            return ChatMessage(
                if (username != null && username.isJsonPrimitive) username.asString else "",
                value.asString
            )
        }
    }
}
