/*
 * Converts live event search results between JSON objects and SearchItem.LiveEvent through Moshi.
 * fromJson reads each key once, matches it against a fixed name list and passes the value to a
 * per-type adapter taken from the Moshi instance at construction. A required value fails as soon
 * as a JSON null is read for it, and fails once the object closes if its key never appeared.
 * toJson writes the same six keys in the same order, so its output reads back through fromJson.
 */
package co.cytero.core.data.entity.search

import co.cytero.core.api.model.Thumbnail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SearchItem_LiveEventJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchItem.LiveEvent>() {
  /**
   * selectName returns the position in this list, so this order must match the when branches; JSON
   * names differ from properties: proxyThumbnail feeds thumbnail, publishedDateTimestamp feeds
   * stateDateMillis and ended feeds isEnded.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uid", "proxyThumbnail", "title",
      "publishedDateTimestamp", "ended", "freeToWatch")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uid")

  private val nullableScalableAdapter: JsonAdapter<Thumbnail.Scalable?> =
      moshi.adapter(Thumbnail.Scalable::class.java, emptySet(), "thumbnail")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "stateDateMillis")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isEnded")

  /**
   * javaObjectType requests a boxed Boolean so freeToWatch can hold null, unlike booleanAdapter,
   * which serves the required isEnded.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "freeToWatch")

  /**
   * Capacity 42 is the exact result length: 21 for the prefix, 20 for the type name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SearchItem.LiveEvent").append(')') }

  override fun fromJson(reader: JsonReader): SearchItem.LiveEvent {
    // Null marks a key not yet seen; a repeated key overwrites the earlier value, so the last
    // occurrence wins.
    var uid: String? = null
    var thumbnail: Thumbnail.Scalable? = null
    var title: String? = null
    var stateDateMillis: Long? = null
    var isEnded: Boolean? = null
    var freeToWatch: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        1 -> thumbnail = nullableScalableAdapter.fromJson(reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> stateDateMillis = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("stateDateMillis", "publishedDateTimestamp", reader)
        4 -> isEnded = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEnded",
            "ended", reader)
        5 -> freeToWatch = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, an object with uid, title and ended but no publishedDateTimestamp passes the
    // loop and then fails here with missingProperty for stateDateMillis.
    return SearchItem.LiveEvent(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        thumbnail = thumbnail,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        stateDateMillis = stateDateMillis ?: throw Util.missingProperty("stateDateMillis",
            "publishedDateTimestamp", reader),
        isEnded = isEnded ?: throw Util.missingProperty("isEnded", "ended", reader),
        freeToWatch = freeToWatch
    )
  }

  override fun toJson(writer: JsonWriter, value_: SearchItem.LiveEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    writer.name("proxyThumbnail")
    nullableScalableAdapter.toJson(writer, value_.thumbnail)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("publishedDateTimestamp")
    longAdapter.toJson(writer, value_.stateDateMillis)
    writer.name("ended")
    booleanAdapter.toJson(writer, value_.isEnded)
    writer.name("freeToWatch")
    nullableBooleanAdapter.toJson(writer, value_.freeToWatch)
    writer.endObject()
  }
}
