/*
 * Converts PageResponse<T> to and from JSON, handing the "meta" object to a PagerMeta adapter and
 * the "data" array to a List<T> adapter obtained from Moshi. The init block must receive exactly
 * one Type, the element type T, and wraps it into a parameterized List type before asking Moshi
 * for the list adapter. Reading accepts the keys in any order and skips unknown keys. It throws if
 * either key is absent or null.
 */
package co.cytero.core.data.entity.pager

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class PageResponseJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<PageResponse<T>>() {
    private val options: JsonReader.Options
    private val pagerMetaAdapter: JsonAdapter<PagerMeta>
    private val listOfTNullableAnyAdapter: JsonAdapter<List<T>>
    override fun toString() = "GeneratedJsonAdapter(PageResponse)"
    override fun fromJson(reader: JsonReader): PageResponse<T> {
        var meta: PagerMeta? = null
        var data_: List<T>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index into options, 0 for "meta" and 1 for "data", or -1 for
            // any other name.
            when (reader.selectName(options)) {
                0 -> meta = pagerMetaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta",
                        "meta", reader)
                1 -> data_ = listOfTNullableAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_",
                        "data", reader)
                else -> {
                    // An unmatched name is not consumed by selectName, so it must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the last value read wins.
        return PageResponse(
                meta = meta ?: throw Util.missingProperty("meta", "meta", reader),
                data = data_ ?: throw Util.missingProperty("data_", "data", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PageResponse<T>?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("meta")
        pagerMetaAdapter.toJson(writer, value.meta)
        writer.name("data")
        listOfTNullableAnyAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    init {
        require(types.size == 1) { "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}" }
        options = JsonReader.Options.of("meta", "data")
        // For types = [User], this builds List<User> so Moshi can find the element adapter.
        val type = Types.newParameterizedType(List::class.java, types[0])
        pagerMetaAdapter = moshi.adapter(PagerMeta::class.java, emptySet(), "meta")
        listOfTNullableAnyAdapter = moshi.adapter<List<T>>(
                type,
                emptySet(), "data")
    }
}
