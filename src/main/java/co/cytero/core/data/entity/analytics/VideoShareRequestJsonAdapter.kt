/*
 * Reads and writes VideoShareRequest as a JSON object with the keys channelId, contentId, type and
 * videoUid. fromJson collects each key into a local nullable variable and builds the request only
 * after the object ends, so key order in the input does not matter, while toJson writes the four
 * keys in a fixed order. Only contentId may be null or absent.
 */
package co.cytero.core.data.entity.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VideoShareRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VideoShareRequest>() {
  /**
   * Key order here fixes the indexes that selectName returns: 0 channelId, 1 contentId, 2 type, 3
   * videoUid.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("channelId", "contentId", "type",
      "videoUid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "channelId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "contentId")

  /**
   * Capacity 39 matches the built text exactly: 21 characters of prefix, 17 of class name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("VideoShareRequest").append(')') }

  override fun fromJson(reader: JsonReader): VideoShareRequest {
    var channelId: String? = null
    var contentId: String? = null
    var type: String? = null
    var videoUid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull, while a key that never appears
        // fails later with missingProperty.
        0 -> channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
            "channelId", reader)
        1 -> contentId = nullableStringAdapter.fromJson(reader) 
        2 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
            reader)
        3 -> videoUid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoUid",
            "videoUid", reader)
        -1 -> {
          // Unknown keys are skipped, both name and value, so extra fields in the input do not
          // break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VideoShareRequest(
        channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        contentId = contentId,
        type = type ?: throw Util.missingProperty("type", "type", reader),
        videoUid = videoUid ?: throw Util.missingProperty("videoUid", "videoUid", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VideoShareRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("channelId")
    stringAdapter.toJson(writer, value_.channelId)
    writer.name("contentId")
    // A null contentId still goes through the adapter, and whether the pair appears in the output
    // depends on the writer's null-serialization setting.
    nullableStringAdapter.toJson(writer, value_.contentId)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("videoUid")
    stringAdapter.toJson(writer, value_.videoUid)
    writer.endObject()
  }
}
