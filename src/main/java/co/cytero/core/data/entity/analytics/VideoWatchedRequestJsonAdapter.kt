/*
 * Reads and writes VideoWatchedRequest as JSON, with duration and videoUid required, channelId
 * nullable, and contentProgress and contentDuration defaulted. fromJson records in a bit mask
 * which defaulted keys appeared. If both appeared, it calls the primary constructor; otherwise it
 * uses a reflective defaults constructor cached in constructorRef. toJson always writes all five
 * keys in a fixed order.
 */
package co.cytero.core.data.entity.analytics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VideoWatchedRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VideoWatchedRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("duration", "videoUid", "channelId",
      "contentProgress", "contentDuration")

  /**
   * This is a primitive long adapter, so duration can never hold null, and a JSON null for it
   * raises unexpectedNull.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "duration")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "videoUid")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "channelId")

  /**
   * One boxed Long adapter serves both contentProgress and contentDuration.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "contentProgress")

  @Volatile
  private var constructorRef: Constructor<VideoWatchedRequest>? = null

  /**
   * Capacity 41 fits 21 characters of prefix, 19 of class name and 1 parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("VideoWatchedRequest").append(')') }

  override fun fromJson(reader: JsonReader): VideoWatchedRequest {
    var duration: Long? = null
    var videoUid: String? = null
    var channelId: String? = null
    var contentProgress: Long? = null
    var contentDuration: Long? = null
    // Each cleared bit marks a defaulted parameter that was present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> duration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
            "duration", reader)
        1 -> videoUid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoUid",
            "videoUid", reader)
        2 -> channelId = nullableStringAdapter.fromJson(reader) 
        3 -> {
          contentProgress = nullableLongAdapter.fromJson(reader)
          // Clears bit 3, the position of contentProgress among the constructor parameters;
          // channelId has no default, so its bit 2 is never touched.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          contentDuration = nullableLongAdapter.fromJson(reader)
          // Clears bit 4 for contentDuration; a JSON null still clears it, so an explicit null
          // counts as given rather than defaulted.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: if only contentProgress is present, mask0 becomes 0xfffffff7, which differs from
    // 0xffffffe7, so the else branch runs and the still-set bit 4 makes contentDuration take its
    // default.
    if (mask0 == 0xffffffe7.toInt()) {
      // All defaulted parameters were read, so the primary constructor can be used
      return VideoWatchedRequest(
          duration = duration ?: throw Util.missingProperty("duration", "duration", reader),
          videoUid = videoUid ?: throw Util.missingProperty("videoUid", "videoUid", reader),
          channelId = channelId,
          contentProgress = contentProgress,
          contentDuration = contentDuration
      )
    } else {
      // Use the synthetic defaults constructor so missing parameters take their default values
      val localConstructor: Constructor<VideoWatchedRequest> = this.constructorRef
          ?: VideoWatchedRequest::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
          String::class.java, String::class.java, Long::class.javaObjectType,
          Long::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Required fields are checked before this call, so a missing duration or videoUid throws
      // missingProperty on both paths; the trailing null fills the marker parameter.
      return localConstructor.newInstance(
          duration ?: throw Util.missingProperty("duration", "duration", reader),
          videoUid ?: throw Util.missingProperty("videoUid", "videoUid", reader),
          channelId,
          contentProgress,
          contentDuration,
          mask0,
          null
      )
    }
  }

  /**
   * A null contentProgress, contentDuration or channelId is passed to its adapter, and the key
   * appears only if the writer serializes nulls.
   */
  override fun toJson(writer: JsonWriter, value_: VideoWatchedRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("duration")
    longAdapter.toJson(writer, value_.duration)
    writer.name("videoUid")
    stringAdapter.toJson(writer, value_.videoUid)
    writer.name("channelId")
    nullableStringAdapter.toJson(writer, value_.channelId)
    writer.name("contentProgress")
    nullableLongAdapter.toJson(writer, value_.contentProgress)
    writer.name("contentDuration")
    nullableLongAdapter.toJson(writer, value_.contentDuration)
    writer.endObject()
  }
}
