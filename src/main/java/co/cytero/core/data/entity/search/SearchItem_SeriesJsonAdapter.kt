/*
 * Converts series search results between JSON objects and SearchItem.Series through Moshi. Keys
 * may come in any order, and their values go to adapters built once from the Moshi instance. uid
 * and title must be present and non-null, while thumbnail and freeToWatch stay null when absent.
 * toJson writes uid, proxyThumbnail, title and freeToWatch in that order.
 */
package co.cytero.core.data.entity.search

import co.cytero.core.api.model.Thumbnail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchItem_SeriesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchItem.Series>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "proxyThumbnail", "title",
      "freeToWatch")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  private val nullableScalableAdapter: JsonAdapter<Thumbnail.Scalable?> =
      moshi.adapter(Thumbnail.Scalable::class.java, emptySet(), "thumbnail")

  /**
   * javaObjectType gives a boxed Boolean adapter, so a JSON null for freeToWatch is kept as null
   * instead of failing.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "freeToWatch")

  /**
   * Capacity 39 is the result length: 21 for the prefix, 17 for SearchItem.Series and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SearchItem.Series").append(')') }

  override fun fromJson(reader: JsonReader): SearchItem.Series {
    var uid: String? = null
    var thumbnail: Thumbnail.Scalable? = null
    var title: String? = null
    var freeToWatch: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        1 -> thumbnail = nullableScalableAdapter.fromJson(reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> freeToWatch = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Presence is checked only here, after endObject, so an object that lacks title but is
    // otherwise valid fails with missingProperty naming title.
    return SearchItem.Series(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        thumbnail = thumbnail,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        freeToWatch = freeToWatch
    )
  }

  override fun toJson(writer: JsonWriter, value_: SearchItem.Series?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("proxyThumbnail")
    // thumbnail and freeToWatch may be null and are passed unchanged to their nullable adapters.
    nullableScalableAdapter.toJson(writer, value_.thumbnail)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("freeToWatch")
    nullableBooleanAdapter.toJson(writer, value_.freeToWatch)
    writer.endObject()
  }
}
