/*
 * Reads and writes a LoadSavedSearchResponse. MS_DS_PARAMETERPAIRS goes to the adapter Moshi
 * supplies for MSDSPARAMETERPAIRS, and MS_DS_SEARCHDISPLAY is a string. fromJson accepts keys in
 * any order, skips unknown ones and builds the result after endObject. toJson writes both keys in
 * a fixed order.
 */
package org.vp.android.apps.search.data.model.response.save_search.load_saved_search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Both fields default to null, so a missing key and an explicit JSON null read the same.
 */
internal class LoadSavedSearchResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LoadSavedSearchResponse>() {
  /**
   * Indices 0 and 1 here are the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("MS_DS_PARAMETERPAIRS",
      "MS_DS_SEARCHDISPLAY")

  private val nullableMSDSPARAMETERPAIRSAdapter: JsonAdapter<MSDSPARAMETERPAIRS?> =
      moshi.adapter(MSDSPARAMETERPAIRS::class.java, emptySet(), "MS_DS_PARAMETERPAIRS")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "MS_DS_SEARCHDISPLAY")

  /**
   * Capacity 45 fits the label exactly: 21 + 23 + 1 characters.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("LoadSavedSearchResponse").append(')') }

  override fun fromJson(reader: JsonReader): LoadSavedSearchResponse {
    var MS_DS_PARAMETERPAIRS: MSDSPARAMETERPAIRS? = null
    var MS_DS_SEARCHDISPLAY: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> MS_DS_PARAMETERPAIRS = nullableMSDSPARAMETERPAIRSAdapter.fromJson(reader)
        1 -> MS_DS_SEARCHDISPLAY = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both arguments are always passed, so this adapter never uses the constructor's null
    // defaults. Passing null gives the same result.
    return LoadSavedSearchResponse(
        MS_DS_PARAMETERPAIRS = MS_DS_PARAMETERPAIRS,
        MS_DS_SEARCHDISPLAY = MS_DS_SEARCHDISPLAY
    )
  }

  override fun toJson(writer: JsonWriter, value: LoadSavedSearchResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Null values reach the writer, and Moshi drops the key unless serializeNulls is on.
    writer.name("MS_DS_PARAMETERPAIRS")
    nullableMSDSPARAMETERPAIRSAdapter.toJson(writer, value.MS_DS_PARAMETERPAIRS)
    writer.name("MS_DS_SEARCHDISPLAY")
    nullableStringAdapter.toJson(writer, value.MS_DS_SEARCHDISPLAY)
    writer.endObject()
  }
}
