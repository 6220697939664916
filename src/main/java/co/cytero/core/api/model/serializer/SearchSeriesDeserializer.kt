/*
 * Turns a search result with nested hits into a SearchSeriesResponse. The total comes from
 * hits.total.value, and each hit becomes a VideoItem through its series-search factory.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.response.SearchSeriesResponse
import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.int
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class SearchSeriesDeserializer: JsonDeserializer<SearchSeriesResponse> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext?
    ): SearchSeriesResponse {
        json?.asJsonObject?.let {obj ->
            val hitsArr = obj.child("hits")?.array("hits")
            val total = obj.child("hits")?.child("total")?.int("value") ?: 0

            // With no hits, 0 is reported even if hits.total.value was nonzero.
            return if (hitsArr != null && hitsArr.size() > 0) {
                // A separate Gson with a millisecond UTC date pattern is passed to the factory for
                // the hit fields.
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create()
                val videos = arrayListOf<VideoItem>()

                // Hits that the factory maps to null are skipped, so the list can be shorter than
                // the total.
                hitsArr.forEach { hit ->
                    VideoItem.fromSeriesSearchResult(gson, hit.asJsonObject)?.let{
                        videos.add(it)
                    }
                }
                SearchSeriesResponse(total, videos)
            } else SearchSeriesResponse(0, emptyList())
        }
        // Reached only when json is null.
        return SearchSeriesResponse(0, emptyList())
    }
}
