/*
 * Reads and writes PagerMeta as a JSON object holding one "total" integer, using an Int adapter
 * from Moshi. Unknown keys are skipped, and a missing or null "total" throws. Writing a null
 * PagerMeta also throws, so nullable values need nullSafe().
 */
package co.cytero.core.data.entity.pager

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PagerMetaJsonAdapter(moshi: Moshi) : JsonAdapter<PagerMeta>() {
    private val options: JsonReader.Options = JsonReader.Options.of("total")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")
    override fun toString() = "GeneratedJsonAdapter(PagerMeta)"
    override fun fromJson(reader: JsonReader): PagerMeta {
        var total: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is "total". Any other name yields -1 and is skipped together with its value.
            when (reader.selectName(options)) {
                0 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                        "total", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "total" appears twice, the last value read wins.
        return PagerMeta(
                total = total ?: throw Util.missingProperty("total", "total", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PagerMeta?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.endObject()
    }
}
