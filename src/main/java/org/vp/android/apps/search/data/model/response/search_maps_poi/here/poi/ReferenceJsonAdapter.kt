/*
 * Maps a Reference JSON object, made of an "id" string and a nested "supplier" object, to the
 * model and back. The nested object goes to whatever adapter Moshi returns for Supplier, so the
 * rules for parsing a supplier live there. The keys that were seen are tracked in mask0, and that
 * mask decides between the direct constructor and a cached reflective one that supplies defaults.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReferenceJsonAdapter(moshi: Moshi) : JsonAdapter<Reference>() {
  /**
   * selectName returns a position in this list, so the when branches below must follow the same
   * order. Names not in the list give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "supplier")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableSupplierAdapter: JsonAdapter<Supplier?> =
      moshi.adapter(Supplier::class.java, emptySet(), "supplier")

  @Volatile
  private var constructorRef: Constructor<Reference>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Reference").append(')') }

  override fun fromJson(reader: JsonReader): Reference {
    var id: String? = null
    var supplier: Supplier? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          supplier = nullableSupplierAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value keeps the reader lined up on the next name, even when the unknown
          // value is a whole object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffc.toInt()) {
      return Reference(
        id = id,
        supplier = supplier
      )
    } else {
      // The constructor is looked up once and then cached; concurrent first calls may each do the
      // lookup, and either result behaves the same. Its trailing Int receives mask0, where each
      // set bit makes Kotlin use that parameter's default, and the marker slot takes null.
      val localConstructor = this.constructorRef ?:
          Reference::class.java.getDeclaredConstructor(String::class.java, Supplier::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          id,
          supplier,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Reference?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("supplier")
    nullableSupplierAdapter.toJson(writer, value_.supplier)
    writer.endObject()
  }
}
