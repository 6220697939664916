/*
 * Reads and writes a SearchItem.Video as a JSON object through Moshi, handing each field to a
 * per-type adapter built once in the constructor. fromJson matches each key against a fixed option
 * table by index and keeps the values in locals. It builds the object only after the whole object
 * has been read. toJson writes the same four keys in a fixed order, so its output can be read back
 * by fromJson.
 */
package co.cytero.core.data.entity.search

import co.cytero.core.api.model.Thumbnail
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SearchItem_VideoJsonAdapter(moshi: Moshi) : JsonAdapter<SearchItem.Video>() {
  /**
   * selectName returns the position of a key in this table, so the order here must match the 0 to
   * 3 branches in fromJson. The JSON key proxyThumbnail fills the thumbnail property.
   */
  private val options = JsonReader.Options.of("uid", "proxyThumbnail", "title", "freeToWatch")

  /**
   * Shared by uid and title. fromJson checks its result itself, so a JSON null for either field
   * throws instead of being stored.
   */
  private val stringAdapter = moshi.adapter<String>(String::class.java,
      emptySet(), "uid")

  /**
   * A JSON null or an absent key leaves thumbnail null, and the object is still built.
   */
  private val nullableScalableAdapter = moshi.adapter<Thumbnail.Scalable?>(Thumbnail.Scalable::class.java,
      emptySet(), "thumbnail")

  private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(),
      "freeToWatch")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("SearchItem.Video").append(')') }

  override fun fromJson(reader: JsonReader): SearchItem.Video {
    var uid: String? = null
    var thumbnail: Thumbnail.Scalable? = null
    var title: String? = null
    var freeToWatch: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys that are not in options give -1. If a key is repeated, the last value read wins.
      when (reader.selectName(options)) {
        0 -> uid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uid", "uid", reader)
        1 -> thumbnail = nullableScalableAdapter.fromJson(reader)
        2 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
            reader)
        3 -> freeToWatch = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be skipped, or the next hasNext/selectName would land
          // on the unread value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing uid or title is only detected here, after endObject. For example, {"title":"x"}
    // fails with missingProperty for uid, while thumbnail and freeToWatch may be absent.
    return SearchItem.Video(
        uid = uid ?: throw Util.missingProperty("uid", "uid", reader),
        thumbnail = thumbnail,
        title = title ?: throw Util.missingProperty("title", "title", reader),
        freeToWatch = freeToWatch
    )
  }

  override fun toJson(writer: JsonWriter, value_: SearchItem.Video?) {
    if (value_ == null) {
      // A null value is rejected here; callers that need to write null must wrap the adapter with
      // nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uid")
    stringAdapter.toJson(writer, value_.uid)
    // This is written under the same key that fromJson reads for thumbnail, so a round trip keeps
    // the value.
    writer.name("proxyThumbnail")
    nullableScalableAdapter.toJson(writer, value_.thumbnail)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("freeToWatch")
    nullableBooleanAdapter.toJson(writer, value_.freeToWatch)
    writer.endObject()
  }
}
