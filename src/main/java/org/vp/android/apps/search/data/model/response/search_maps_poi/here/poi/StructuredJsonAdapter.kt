/*
 * Reads and writes a Structured object whose "duration", "recurrence" and "start" fields are all
 * strings, so one nullable String adapter handles all three. Parsing walks the object once, and
 * for a key that repeats, the last value wins. Each recognised key clears its own bit in mask0,
 * and the final mask chooses between the direct constructor and the reflective one. Serialising
 * always emits the three names in the same order.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StructuredJsonAdapter(moshi: Moshi) : JsonAdapter<Structured>() {
  private val options: JsonReader.Options = JsonReader.Options.of("duration", "recurrence", "start")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "duration")

  @Volatile
  private var constructorRef: Constructor<Structured>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("Structured").append(')') }

  override fun fromJson(reader: JsonReader): Structured {
    var duration: String? = null
    var recurrence: String? = null
    var start: String? = null
    // Bits 0 to 2 track the three fields. For example, reading "duration" and "start" but not
    // "recurrence" leaves 0xfffffffa: bit 1 stays set, so recurrence takes its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          duration = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          recurrence = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          start = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 has bits 0 to 2 all clear, which means every key was present, even if some held
    // null.
    if (mask0 == 0xfffffff8.toInt()) {
      return Structured(
        duration = duration,
        recurrence = recurrence,
        start = start
      )
    } else {
      val localConstructor = this.constructorRef ?:
          Structured::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          duration,
          recurrence,
          start,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Structured?) {
    // A null Structured is rejected here rather than written as JSON null. Wrapping the adapter
    // with nullSafe() handles nullable values before this method is reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // When serializeNulls is off, Moshi's writer drops any name whose value is null, so a field
    // holding null may be missing from the output.
    writer.beginObject()
    writer.name("duration")
    nullableStringAdapter.toJson(writer, value_.duration)
    writer.name("recurrence")
    nullableStringAdapter.toJson(writer, value_.recurrence)
    writer.name("start")
    nullableStringAdapter.toJson(writer, value_.start)
    writer.endObject()
  }
}
