/*
 * Reads and writes the SavedSearches JSON object with its CELLS list and FOUNDSEARCH string.
 * fromJson reads each known key through its own adapter and clears one mask bit per key found. It
 * then builds the object through the cached defaults constructor so that absent keys keep the
 * declared defaults. toJson writes both keys in table order.
 */
package org.vp.android.apps.search.data.model.response.save_search.saved_search_cells

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

internal class SavedSearchesJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SavedSearches>() {
  private val options: JsonReader.Options = JsonReader.Options.of("CELLS", "FOUNDSEARCH")

  /**
   * Built for List<CELLS> through Types, so each list element is read and written by whatever
   * adapter moshi has for CELLS.
   */
  private val nullableListOfCELLSAdapter: JsonAdapter<List<CELLS>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CELLS::class.java), emptySet(),
      "CELLS")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "FOUNDSEARCH")

  @Volatile
  private var constructorRef: Constructor<SavedSearches>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("SavedSearches").append(')')
    }

  override fun fromJson(reader: JsonReader): SavedSearches {
    var cELLS: List<CELLS>? = null
    var fOUNDSEARCH: String? = null
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Presence matters here. When CELLS is absent, bit 0 stays set and the constructor
          // supplies an empty ArrayList, but an explicit "CELLS": null clears the bit and the
          // property stays null.
          cELLS = nullableListOfCELLSAdapter.fromJson(reader)
          // $mask is inverted
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          fOUNDSEARCH = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask = mask and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // The parameter types must follow the declaration order, List then String, followed by the int
    // mask and the marker, or the lookup throws NoSuchMethodException.
    val localConstructor: Constructor<SavedSearches> = constructorRef ?:
        SavedSearches::class.java.getDeclaredConstructor(List::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
    // The mask is passed as is. For example, JSON with only FOUNDSEARCH gives mask 0xfffffffd, so
    // bit 0 is still set and CELLS becomes an empty list.
    return localConstructor.newInstance(cELLS, fOUNDSEARCH, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: SavedSearches?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("CELLS")
    nullableListOfCELLSAdapter.toJson(writer, value.CELLS)
    writer.name("FOUNDSEARCH")
    nullableStringAdapter.toJson(writer, value.FOUNDSEARCH)
    writer.endObject()
  }
}
