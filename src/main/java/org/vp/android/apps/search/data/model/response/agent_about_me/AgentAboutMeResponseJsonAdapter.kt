/*
 * Converts AgentAboutMeResponse to and from a JSON object holding one TABLE key, handing the
 * nested value to whatever CellsTable adapter the supplied Moshi instance provides. Parsing
 * records the keys it finds in a mask, then builds the result through a reflected constructor that
 * fills in defaults.
 */
package org.vp.android.apps.search.data.model.response.agent_about_me

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.vp.android.apps.search.data.model.response.propertyDetails.CellsTable

class AgentAboutMeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AgentAboutMeResponse>() {
  /**
   * selectName matches each key against this precomputed list, returning 0 for TABLE and -1 for
   * anything else.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("TABLE")

  private val nullableCellsTableAdapter: JsonAdapter<CellsTable?> =
      moshi.adapter(CellsTable::class.java, emptySet(), "TABLE")

  @Volatile
  private var constructorRef: Constructor<AgentAboutMeResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("AgentAboutMeResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): AgentAboutMeResponse {
    var TABLE: CellsTable? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          TABLE = nullableCellsTableAdapter.fromJson(reader)
          // Clearing bit 0 marks TABLE as supplied, even when its JSON value is null; if TABLE
          // never appears, the mask stays -1 and the constructor uses the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var localConstructor = constructorRef
    if (localConstructor == null) {
      localConstructor = AgentAboutMeResponse::class.java.getDeclaredConstructor(CellsTable::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // The trailing null fills the marker parameter that sets the synthetic defaults constructor
    // apart from the normal one.
    return localConstructor.newInstance(TABLE, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: AgentAboutMeResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("TABLE")
    nullableCellsTableAdapter.toJson(writer, value.TABLE)
    writer.endObject()
  }
}
