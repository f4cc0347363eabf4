/*
 * Converts a Position between a JSON object with "lat" and "lng" number fields and the Kotlin
 * model, using Moshi. fromJson reads the keys in any order and records which ones appeared in a
 * bitmask. It calls the plain constructor when both keys appeared, and otherwise a cached
 * reflective constructor that fills in the missing values from Position's defaults. toJson writes
 * both keys back in a fixed order, and one nullable Double adapter serves both fields.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PositionJsonAdapter(moshi: Moshi) : JsonAdapter<Position>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(),
      "lat")

  @Volatile
  private var constructorRef: Constructor<Position>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Position").append(')') }

  override fun fromJson(reader: JsonReader): Position {
    var lat: Double? = null
    var lng: Double? = null
    // Each bit left set in mask0 marks a parameter that was not read. Starting at -1 sets every
    // bit, so any key that never shows up falls back to Position's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          lat = nullableDoubleAdapter.fromJson(reader)
          // Clears bit 0. An explicit JSON null still clears it, so null is passed to Position
          // instead of the default.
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
    // 0xfffffffc means bits 0 and 1 are both clear, so both keys were read. If only "lat" arrives,
    // mask0 stays 0xfffffffe and the reflective branch runs with bit 1 set.
    if (mask0 == 0xfffffffc.toInt()) {
      return Position(
        lat = lat,
        lng = lng
      )
    } else {
      val localConstructor = this.constructorRef ?:
          Position::class.java.getDeclaredConstructor(Double::class.javaObjectType,
          Double::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          lat,
          lng,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Position?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("lat")
    nullableDoubleAdapter.toJson(writer, value_.lat)
    writer.name("lng")
    nullableDoubleAdapter.toJson(writer, value_.lng)
    writer.endObject()
  }
}
