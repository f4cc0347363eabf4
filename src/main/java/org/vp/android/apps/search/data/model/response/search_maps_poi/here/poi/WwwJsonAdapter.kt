/*
 * Reads and writes a Www object that holds a "categories" list of CategoryX and a "value" string.
 * The list adapter comes from Moshi for a parameterised List type, so each element is parsed by
 * whatever adapter is registered for CategoryX. As in the sibling adapters, a bitmask of the keys
 * seen picks either the direct constructor or a cached reflective constructor that applies
 * defaults for the missing keys.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class WwwJsonAdapter(moshi: Moshi) : JsonAdapter<Www>() {
  private val options: JsonReader.Options = JsonReader.Options.of("categories", "value")

  /**
   * newParameterizedType builds the List<CategoryX> type, so Moshi returns a list adapter that
   * delegates each element. Both the list itself and the key may be null or absent.
   */
  private val nullableListOfCategoryXAdapter: JsonAdapter<List<CategoryX>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CategoryX::class.java), emptySet(),
      "categories")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "value")

  @Volatile
  private var constructorRef: Constructor<Www>? = null

  override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("Www").append(')') }

  override fun fromJson(reader: JsonReader): Www {
    var categories: List<CategoryX>? = null
    var value: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          categories = nullableListOfCategoryXAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          value = nullableStringAdapter.fromJson(reader)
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
    // 0xfffffffc means both "categories" and "value" were read, so the result comes from the
    // direct constructor.
    if (mask0 == 0xfffffffc.toInt()) {
      return Www(
        categories = categories,
        value = value
      )
    } else {
      // This lookup uses the raw List::class.java because generic arguments are erased at runtime,
      // so the constructor signature takes a plain List.
      val localConstructor = this.constructorRef ?:
          Www::class.java.getDeclaredConstructor(List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          categories,
          value,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Www?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("categories")
    // A null list is handed on to the list adapter just as a non-null list is, so how it appears
    // in the output is left to Moshi and the writer.
    nullableListOfCategoryXAdapter.toJson(writer, value_.categories)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
