/*
 * Deserializes a series item with a private Gson that skips every field named "source". The same
 * JSON object is read twice, once as SeriesVideoItem and once as MovieData. The result is stored
 * in the item, which then gets derived fields.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.MovieData
import co.cytero.core.api.model.SeriesVideoItem

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

/**
 * Deserializes series items, skipping the "source" json field.
 */
class SeriesVideoItemDeserializer : JsonDeserializer<SeriesVideoItem> {

    /**
     * The exclusion applies to fields named "source" in any class Gson reaches, including
     * MovieData. No class is excluded as a whole.
     */
    internal var mGson: Gson = GsonBuilder()
            .setExclusionStrategies(object : ExclusionStrategy {

                override fun shouldSkipField(f: FieldAttributes?): Boolean {
                    return f?.name.equals("source")
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return false
                }
            })
            .create()

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SeriesVideoItem? {
        // A JSON value that is not an object, such as an array or a JSON null, yields null.
        return if (json.isJsonObject) {
            val item = mGson.fromJson(json, SeriesVideoItem::class.java)
            // MovieData is read from the same top-level keys as the item, not from a nested
            // object.
            item.movieData = mGson.fromJson(json, MovieData::class.java)
            item.hasSeries = item?.movieData?.hasSeasons() ?: false
            // This always overwrites any videoType parsed from the JSON.
            item.videoType = "series"
            item
        } else {
            null
        }
    }
}
