/*
 * Moshi adapter converting LiveChannelSkippedRequest to and from a JSON object. fromJson matches
 * each name against options, collects liveChannelId and builds the request only after endObject.
 * toJson writes an object with the liveChannelId field.
 */
package co.cytero.core.data.entity.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A Moshi JSON adapter that can bind Kotlin classes annotated with [LiveChannelSkippedRequest].
 */
@Suppress("ClassName", "unused")
public class LiveChannelSkippedRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<LiveChannelSkippedRequest>() {
  /**
   * selectName returns index 0 for liveChannelId and -1 for any name not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("liveChannelId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "liveChannelId")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("LiveChannelSkippedRequest").append(')') }

  public override fun fromJson(reader: JsonReader): LiveChannelSkippedRequest {
    var liveChannelId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull, and a repeated key overwrites the earlier
        // value.
        0 -> liveChannelId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liveChannelId", "liveChannelId",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"liveChannelId":"a","x":1}, x is skipped and the result holds "a". If the key is
    // absent, missingProperty throws here.
    return LiveChannelSkippedRequest(
        liveChannelId = liveChannelId ?: throw Util.missingProperty("liveChannelId",
            "liveChannelId", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: LiveChannelSkippedRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("liveChannelId")
    stringAdapter.toJson(writer, value.liveChannelId)
    writer.endObject()
  }
}
