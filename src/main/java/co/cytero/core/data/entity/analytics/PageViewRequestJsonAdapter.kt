/*
 * Reads and writes PageViewRequest as a JSON object with one "page" key. Reading skips unknown
 * names and throws if "page" is null or absent, while writing always emits the key.
 */
package co.cytero.core.data.entity.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PageViewRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PageViewRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("page")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "page")

  /**
   * Capacity 37 is the exact length: 21 for "GeneratedJsonAdapter(", 15 for the class name and 1
   * for ")".
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PageViewRequest").append(')') }

  override fun fromJson(reader: JsonReader): PageViewRequest {
    var page: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here, which is distinct from a missing key failing below;
          // a repeated key overwrites the earlier value.
          page = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PageViewRequest(
        page = page ?: throw Util.missingProperty("page", "page", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PageViewRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("page")
    stringAdapter.toJson(writer, value.page)
    writer.endObject()
  }
}
