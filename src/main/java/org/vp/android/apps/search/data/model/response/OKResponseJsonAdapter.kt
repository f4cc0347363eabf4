/*
 * Reads and writes OKResponse as a JSON object with a single OK key, passing the string value to
 * Moshi's nullable String adapter. fromJson records which properties appeared in a bit mask and
 * builds the object through the data class's defaults-aware constructor, which is cached after the
 * first lookup.
 */
package org.vp.android.apps.search.data.model.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OKResponseJsonAdapter(moshi: Moshi) : JsonAdapter<OKResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("OK")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "OK")

  @Volatile
  private var constructorRef: Constructor<OKResponse>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("OKResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): OKResponse {
    var OK: String? = null
    // All bits set means every property takes its default; bit 0 is cleared once OK is read, so an
    // object without OK keeps the default null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          OK = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown keys are skipped together with their values rather than rejected.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var localConstructor = constructorRef
    if (localConstructor == null) {
      // The constructor is looked up by reflection once, and the volatile field lets later calls
      // on any thread reuse it.
      localConstructor = OKResponse::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    return localConstructor.newInstance(OK, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: OKResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("OK")
    nullableStringAdapter.toJson(writer, value.OK)
    writer.endObject()
  }
}
