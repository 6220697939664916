/*
 * Gson hands each playlist element here, and PlaylistItem.fromJson makes the choice between video
 * and ad.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.PlaylistItem

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Reads a playlist entry as a video or, when it names a known ads source, as an ad.
 */
class PlaylistItemDeserializer : JsonDeserializer<PlaylistItem> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): PlaylistItem? {
        // Null and non-object elements give a null item instead of an exception.
        if (json == null || !json.isJsonObject) return null
        return PlaylistItem.fromJson(json.asJsonObject)
    }
}
