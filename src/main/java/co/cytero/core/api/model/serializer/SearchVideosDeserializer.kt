/*
 * Builds a SearchVideosResponse from a search result shaped like the sample below, where
 * hits.total.value holds the total count and hits.hits holds the entries. Each entry is turned
 * into a VideoItem by a VideoItem factory. Which factory is used depends on the first entry's
 * "_type". A null input gives a count of 0 and an empty list.
 */
package co.cytero.core.api.model.serializer

import co.cytero.core.api.model.VideoItem
import co.cytero.core.api.model.response.SearchVideosResponse
import co.cytero.core.api.model.util.array
import co.cytero.core.api.model.util.child
import co.cytero.core.api.model.util.int
import co.cytero.core.api.model.util.objAt
import co.cytero.core.api.model.util.string

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class SearchVideosDeserializer : JsonDeserializer<SearchVideosResponse> {
    // {
    //   "hits": {
    //     "hits": [
    //       {
    //         "_index": "poc_moments_test2",
    //         "_id": "5e81af69adfd345e0ac5688e",
    //         "_score": null,
    //         "_source": {},
    //         "_type": "cytero.moments",
    //         "sort": [
    //           67320000
    //         ]
    //       },
    //       {
    //         "_index": "poc_moments_test2",
    //         "_id": "5e81af64adfd345e0ac56834",
    //         "_score": null,
    //         "_source": {},
    //         "_type": "cytero.moments",
    //         "sort": [
    //           66680000
    //         ]
    //       }
    //     ],
    //     "total": {
    //       "value": 2,
    //       "relation": "eq"
    //     },
    //     "max_score": null
    //   }
    // }
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SearchVideosResponse {
        var count = 0
        var videos = listOf<VideoItem>()
        json?.asJsonObject?.let {
            var jsItems = it.child("hits")?.array("hits")
            // The total comes from hits.total.value and falls back to 0 when "hits" or "total" is
            // missing.
            val total = it.child("hits")?.child("total")?.int("value") ?: 0
            jsItems?.let { items ->
                if (items.size() > 0) {
                    // Use a special gson configuration with custom date parser
                    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create()
                    // Only the first entry's "_type" is checked, and the chosen factory is then
                    // applied to every entry. With the sample above, "cytero.moments" selects
                    // fromMomentSearchResult.
                    val transform = if (items.objAt(0)?.string("_type") == "cytero.moments") VideoItem.Companion::fromMomentSearchResult else VideoItem.Companion::fromVideoSearchResult

                    // The count is the reported total, not the number of items kept, so with the
                    // sample it is 2 even if an entry fails to convert. When hits.hits is empty
                    // the count stays 0, whatever total says.
                    count = total
                    // Entries for which the factory returns null are dropped from the list.
                    videos = mutableListOf<VideoItem>().apply {
                        jsItems?.forEach { jsVideo ->
                            transform(gson, jsVideo.asJsonObject)?.let { this += it }
                        }
                    }
                }
            }
        }

        return SearchVideosResponse(count, videos)
    }
}
