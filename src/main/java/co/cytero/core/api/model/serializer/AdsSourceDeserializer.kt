/*
 * Registered with Gson for AdsSource values. The platform key comes in through the constructor, so
 * the same payload yields a different source on each platform.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.AdsSource
import co.cytero.core.api.model.util.child

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * An ads "source" holds one source per platform; [platformSource] is the key of this platform's
 * one. Without an entry for the platform there is no source.
 */
class AdsSourceDeserializer(private val platformSource: String) : JsonDeserializer<AdsSource> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AdsSource? {
        // JSON null, arrays and primitives give no source instead of an exception.
        if (json == null || !json.isJsonObject) return null
        // When child finds nothing, let is skipped and the result is null.
        return json.asJsonObject.child(platformSource)?.let { AdsSource(it) }
    }
}
