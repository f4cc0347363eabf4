/*
 * Converts SaveSearchCellDefinitionsResponse to and from a JSON object whose only key is sections.
 * fromJson reads that key with a List<Section> adapter and builds the object through the synthetic
 * default-argument constructor, passing mask0 to mark whether the key appeared; toJson writes the
 * list back under the same key.
 */
package org.vp.android.apps.search.data.model.response.save_search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SaveSearchCellDefinitionsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<SaveSearchCellDefinitionsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sections")

  /**
   * The parameterized List<Section> type lets Moshi supply the element adapter for Section.
   */
  private val nullableListOfSectionAdapter: JsonAdapter<List<Section>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Section::class.java), emptySet(), "sections")

  @Volatile
  private var constructorRef: Constructor<SaveSearchCellDefinitionsResponse>? = null

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("SaveSearchCellDefinitionsResponse").append(')') }

  override fun fromJson(reader: JsonReader): SaveSearchCellDefinitionsResponse {
    var sections: List<Section>? = null
    // Here the mask matters: an absent sections key leaves mask0 at -1 and yields the empty-list
    // default, while sections: null clears bit 0 to give -2 and yields null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          sections = nullableListOfSectionAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<SaveSearchCellDefinitionsResponse> = this.constructorRef ?:
        SaveSearchCellDefinitionsResponse::class.java.getDeclaredConstructor(List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    return localConstructor.newInstance(
        sections,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: SaveSearchCellDefinitionsResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sections")
    nullableListOfSectionAdapter.toJson(writer, value.sections)
    writer.endObject()
  }
}
