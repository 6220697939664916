/*
 * Registered with Gson for VideoSource values. Both payload shapes end in the same factory call
 * with the uid text.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.VideoSource
import co.cytero.core.api.model.util.optString

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * A video's source comes either as an object holding its "uid" or as the uid itself.
 */
class VideoSourceDeserializer : JsonDeserializer<VideoSource> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): VideoSource? {
        // Kotlin null, JSON null and arrays give no source.
        return when {
            json == null -> null
            json.isJsonObject -> VideoSource.cytero(json.asJsonObject.optString("uid"))
            // A bare string, or another primitive such as a number, becomes the uid text.
            json.isJsonPrimitive -> VideoSource.cytero(json.asString)
            else -> null
        }
    }
}
