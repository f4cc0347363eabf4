/*
 * Converts between JSON objects and GeoJSON, passing the geometry value to Moshi's adapter for
 * Geometry and the type to a nullable String adapter. fromJson records in a mask which of the two
 * keys appeared and builds the result through the default-argument constructor, which it caches
 * after one reflective lookup. toJson writes geometry first, then type.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class GeoJSONJsonAdapter(moshi: Moshi) : JsonAdapter<GeoJSON>() {
  private val options: JsonReader.Options = JsonReader.Options.of("geometry", "type")

  /**
   * Nested geometry objects are parsed by whichever adapter Moshi supplies for Geometry, so their
   * shape is not checked here.
   */
  private val nullableGeometryAdapter: JsonAdapter<Geometry?> =
      moshi.adapter(Geometry::class.java, emptySet(), "geometry")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "type")

  @Volatile
  private var constructorRef: Constructor<GeoJSON>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("GeoJSON").append(')') }

  public override fun fromJson(reader: JsonReader): GeoJSON {
    var geometry: Geometry? = null
    var type: String? = null
    // Bit 0 is geometry and bit 1 is type; with only type present, mask0 becomes 0xfffffffd and
    // geometry falls back to its null default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          geometry = nullableGeometryAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<GeoJSON>? = this.constructorRef
    val tmp_localConstructor: Constructor<GeoJSON>
    if (localConstructor == null) {
      tmp_localConstructor =
          GeoJSON::class.java.getDeclaredConstructor(Geometry::class.java, String::class.java,
              Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = tmp_localConstructor
    } else {
      tmp_localConstructor = localConstructor
    }
    val result = tmp_localConstructor.newInstance(
        geometry,
        type,
        mask0,
        null
    )
    return result
  }

  public override fun toJson(writer: JsonWriter, value: GeoJSON?) {
    // A null GeoJSON throws rather than being written as a JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("geometry")
    nullableGeometryAdapter.toJson(writer, value.geometry)

    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)

    writer.endObject()
  }
}
