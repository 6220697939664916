/*
 * Moshi adapter converting LiveChannelWatchedRequest to and from JSON. fromJson reads
 * liveChannelId with a String adapter and duration with a primitive long adapter, and holds each
 * in a nullable local until endObject. toJson writes both fields in declaration order.
 */
package co.cytero.core.data.entity.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A Moshi JSON adapter that can bind Kotlin classes annotated with [LiveChannelWatchedRequest].
 */
@Suppress("ClassName", "unused")
public class LiveChannelWatchedRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<LiveChannelWatchedRequest>() {
  /**
   * selectName returns 0 for liveChannelId, 1 for duration and -1 for any other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("liveChannelId", "duration")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "liveChannelId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "duration")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("LiveChannelWatchedRequest").append(')') }

  public override fun fromJson(reader: JsonReader): LiveChannelWatchedRequest {
    var liveChannelId: String? = null
    // The boxed Long lets an absent duration be told apart from 0.
    var duration: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> liveChannelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liveChannelId", "liveChannelId",
            reader)
        // An explicit null duration throws unexpectedNull instead of defaulting to zero.
        1 -> duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both fields are required. {"duration":5} fails with missingProperty for liveChannelId, while
    // {"liveChannelId":"a","duration":5,"x":0} yields ("a", 5).
    return LiveChannelWatchedRequest(
        liveChannelId = liveChannelId ?: throw Util.missingProperty("liveChannelId",
            "liveChannelId", reader),
        duration = duration ?: throw Util.missingProperty("duration", "duration", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: LiveChannelWatchedRequest?) {
    // A null value throws; wrapping the adapter with nullSafe() lets callers write JSON null
    // instead.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("liveChannelId")
    stringAdapter.toJson(writer, value.liveChannelId)
    writer.name("duration")
    longAdapter.toJson(writer, value.duration)
    writer.endObject()
  }
}
