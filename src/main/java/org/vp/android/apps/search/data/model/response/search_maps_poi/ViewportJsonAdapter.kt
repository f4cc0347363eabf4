/*
 * Converts between JSON objects with northeast and southwest keys and Viewport. Each nested object
 * goes to the adapter Moshi supplies for Northeast or Southwest, so nested values follow those
 * adapters' rules, such as the 0.0 defaults in Southwest. Decoding records present keys in a
 * bitmask for the Kotlin defaults constructor, whose handle is cached after first use. Encoding
 * writes northeast and then southwest.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ViewportJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Viewport>() {
  private val options: JsonReader.Options = JsonReader.Options.of("northeast", "southwest")

  private val nullableNortheastAdapter: JsonAdapter<Northeast?> = moshi.adapter(Northeast::class.java,
      emptySet(), "northeast")

  private val nullableSouthwestAdapter: JsonAdapter<Southwest?> = moshi.adapter(Southwest::class.java,
      emptySet(), "southwest")

  @Volatile
  private var constructorRef: Constructor<Viewport>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Viewport").append(')') }

  override fun fromJson(reader: JsonReader): Viewport {
    var northeast: Northeast? = null
    var southwest: Southwest? = null
    // Bit 0 tracks northeast and bit 1 tracks southwest. Both defaults are null, so a missing key
    // and an explicit null give the same result here. For {} the mask stays -1 and both properties
    // are null.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          northeast = nullableNortheastAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          southwest = nullableSouthwestAdapter.fromJson(reader)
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
    // Reflectively invoke the synthetic defaults constructor.
    val localConstructor: Constructor<Viewport> = this.constructorRef ?: Viewport::class.java.getDeclaredConstructor(Northeast::class.java,
        Southwest::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      northeast,
      southwest,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: Viewport?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("northeast")
    nullableNortheastAdapter.toJson(writer, value.northeast)
    writer.name("southwest")
    nullableSouthwestAdapter.toJson(writer, value.southwest)
    writer.endObject()
  }
}
