/*
 * Maps POIS to and from a JSON object with keys "I" and "T", and one nullable String adapter
 * handles both. fromJson tracks the keys it sees in a bit mask and passes the mask to Kotlin's
 * default-argument constructor, which is looked up by reflection once and cached.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class POISJsonAdapter(
        moshi: Moshi
) : JsonAdapter<POIS>() {
  private val options: JsonReader.Options = JsonReader.Options.of("I", "T")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "I")

  @Volatile
  private var constructorRef: Constructor<POIS>? = null

  override fun toString(): String = buildString(26) { append("GeneratedJsonAdapter(").append("POIS").append(')') }

  override fun fromJson(reader: JsonReader): POIS {
    var i: String? = null
    var t: String? = null

    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            i = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            t = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<POIS> = this.constructorRef ?:
        POIS::class.java.getDeclaredConstructor(String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        i,
        t,
        mask0,
        null
        )
  }

  override fun toJson(writer: JsonWriter, value: POIS?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Both names are always written, and a null field is passed to the String adapter, so the
    // writer's null setting decides what appears.
    writer.name("I")
    nullableStringAdapter.toJson(writer, value.I)
    writer.name("T")
    nullableStringAdapter.toJson(writer, value.T)
    writer.endObject()
  }
}
