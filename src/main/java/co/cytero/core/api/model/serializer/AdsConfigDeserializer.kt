/*
 * Builds AdsConfig from JSON by hand, normalizing frequency values and falling back to defaults
 * when fields or the whole object are missing.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.AdsConfig
import co.cytero.core.api.model.AdsSource
import co.cytero.core.api.model.util.booleanOrDefault
import co.cytero.core.api.model.util.floatList
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class AdsConfigDeserializer : JsonDeserializer<AdsConfig> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext?
    ): AdsConfig {
        val obj = json?.asJsonObject

        // Each frequency is raised to at least 1, so [0, 3] becomes [1, 3]; a missing array gives
        // an empty list.
        var frequency = obj?.get("frequency")?.asJsonArray?.map { Math.max(it.asInt, 1) } ?: emptyList()
        // An empty list becomes a single 0, so frequency is never empty and only this path yields
        // a 0.
        if (frequency.isEmpty()) frequency = arrayListOf(0)

        var offsets = obj?.floatList("offsets")
        val enabled = obj?.booleanOrDefault("enabled", false) ?: false

        var source: AdsSource? = null
        // With no context, source stays null; otherwise Gson's AdsSource handling reads the nested
        // object.
        context?.let {
            source = it.deserialize<AdsSource>(obj?.getAsJsonObject("source"), AdsSource::class.java)
        }

        return AdsConfig(frequency, offsets, enabled, source)
    }
}
