/*
 * Converts a Supplier between a JSON object holding an optional "id" string and the model. An
 * unknown key is skipped. A missing "id" makes parsing go through the reflective constructor, so
 * Supplier's default id applies, while a present "id" uses the direct constructor even if its
 * value is null.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SupplierJsonAdapter(moshi: Moshi) : JsonAdapter<Supplier>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  @Volatile
  private var constructorRef: Constructor<Supplier>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Supplier").append(')') }

  override fun fromJson(reader: JsonReader): Supplier {
    var id: String? = null
    // Only bit 0 is used here, because Supplier has a single parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If "id" was read, mask0 equals 0xfffffffe. If it was absent, mask0 stays -1 and the
    // reflective path runs with bit 0 set.
    if (mask0 == 0xfffffffe.toInt()) {
      return Supplier(
        id = id
      )
    } else {
      // The trailing Int and marker parameters belong to the constructor Kotlin creates for
      // default arguments. If Supplier had no default for id, this lookup would throw
      // NoSuchMethodException.
      val localConstructor = this.constructorRef ?:
          Supplier::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          id,
          mask0,
          null
      )
    }
  }

  /**
   * Writes only "id". Any other keys seen while parsing were skipped, so they do not round-trip.
   */
  override fun toJson(writer: JsonWriter, value_: Supplier?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
