/*
 * Reads and writes VideoPlaybackEventRequest as a JSON object keyed "videoUid", "channelId",
 * "type", "code" and "loadTime". fromJson stores each matched value in a local and skips unknown
 * names. After the closing brace it builds the object, throwing when a required string is null or
 * missing. The three required strings share one string adapter, while code and loadTime use
 * boxed-type adapters that accept null.
 */
package co.cytero.core.data.entity.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VideoPlaybackEventRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VideoPlaybackEventRequest>() {
  /**
   * These indices are the branch numbers in fromJson, from 0 for "videoUid" to 4 for "loadTime",
   * so reordering the names would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("videoUid", "channelId", "type",
      "code", "loadTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "videoId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "code")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType,
      emptySet(), "loadTime")

  /**
   * Capacity 47 is 21 for "GeneratedJsonAdapter(", 25 for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("VideoPlaybackEventRequest").append(')') }

  override fun fromJson(reader: JsonReader): VideoPlaybackEventRequest {
    var videoId: String? = null
    var channelId: String? = null
    var type: String? = null
    var code: Int? = null
    var loadTime: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Errors name both the Kotlin property and the JSON key, which differ only for videoId and
        // "videoUid".
        0 -> {
          videoId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoId",
              "videoUid", reader)
        }
        1 -> {
          channelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
              "channelId", reader)
        }
        2 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }
        3 -> {
          code = nullableIntAdapter.fromJson(reader)
        }
        4 -> {
          loadTime = nullableLongAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VideoPlaybackEventRequest(
        videoId = videoId ?: throw Util.missingProperty("videoId", "videoUid", reader),
        channelId = channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        code = code,
        loadTime = loadTime
    )
  }

  override fun toJson(writer: JsonWriter, value: VideoPlaybackEventRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("videoUid")
    stringAdapter.toJson(writer, value.videoId)
    writer.name("channelId")
    stringAdapter.toJson(writer, value.channelId)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    // code and loadTime are always named, and whether a null value appears in the output depends
    // on the writer's serializeNulls setting.
    writer.name("code")
    nullableIntAdapter.toJson(writer, value.code)
    writer.name("loadTime")
    nullableLongAdapter.toJson(writer, value.loadTime)
    writer.endObject()
  }
}
