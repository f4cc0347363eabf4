/*
 * Converts between JSON objects with lat and lng keys and Southwest, using one nullable-Double
 * delegate for both coordinates. Decoding records which keys were present in a bitmask and builds
 * the object through the Kotlin defaults constructor. The handle for that constructor is cached
 * after the first decode. Encoding writes lat and then lng.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SouthwestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Southwest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "lat")

  @Volatile
  private var constructorRef: Constructor<Southwest>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Southwest").append(')') }

  override fun fromJson(reader: JsonReader): Southwest {
    var lat: Double? = null
    var lng: Double? = null
    // Bit 0 tracks lat and bit 1 tracks lng, and a bit left set means "use the default". For
    // {"lat": 1.5} the mask becomes 0xFFFFFFFE, so lng falls back to 0.0. For {"lat": null}, lat
    // is null rather than 0.0, because the key still clears its bit.
    var mask0: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          lat = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          lng = nullableDoubleAdapter.fromJson(reader)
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
    val localConstructor: Constructor<Southwest> = this.constructorRef ?: Southwest::class.java.getDeclaredConstructor(Double::class.javaObjectType,
        Double::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      lat,
      lng,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: Southwest?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lat")
    nullableDoubleAdapter.toJson(writer, value.lat)
    writer.name("lng")
    nullableDoubleAdapter.toJson(writer, value.lng)
    writer.endObject()
  }
}
