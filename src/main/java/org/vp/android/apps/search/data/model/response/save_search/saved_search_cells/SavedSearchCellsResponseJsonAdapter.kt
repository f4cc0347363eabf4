/*
 * Converts between JSON and SavedSearchCellsResponse, whose only key is SAVEDSEARCHES. fromJson
 * hands that value to the SavedSearches adapter obtained from moshi and records its presence in
 * bit 0 of an inverted mask. It then builds the result through the defaults constructor cached in
 * constructorRef, and toJson writes the key back through the same adapter.
 */
package org.vp.android.apps.search.data.model.response.save_search.saved_search_cells

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class SavedSearchCellsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SavedSearchCellsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("SAVEDSEARCHES")

  /**
   * Resolved once from moshi when this adapter is built, not on each read.
   */
  private val nullableSavedSearchesAdapter: JsonAdapter<SavedSearches?> =
      moshi.adapter(SavedSearches::class.java, emptySet(), "SAVEDSEARCHES")

  @Volatile
  private var constructorRef: Constructor<SavedSearchCellsResponse>? = null

  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("SavedSearchCellsResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): SavedSearchCellsResponse {
    var sAVEDSEARCHES: SavedSearches? = null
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
          // Bit 0 cleared means the key was present, even with a JSON null. If the key is absent,
          // the mask stays -1 and the constructor applies the default, which is also null here.
          sAVEDSEARCHES = nullableSavedSearchesAdapter.fromJson(reader)
          // $mask is inverted
          mask = mask and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<SavedSearchCellsResponse> =
        constructorRef ?:
        SavedSearchCellsResponse::class.java.getDeclaredConstructor(SavedSearches::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
    // Arguments match the lookup above: the value, the mask, then null for the marker slot.
    return localConstructor.newInstance(sAVEDSEARCHES, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: SavedSearchCellsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("SAVEDSEARCHES")
    nullableSavedSearchesAdapter.toJson(writer, value.SAVEDSEARCHES)
    writer.endObject()
  }
}
