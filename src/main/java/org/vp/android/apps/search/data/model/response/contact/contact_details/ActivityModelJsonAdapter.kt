/*
 * Converts ActivityModel to and from JSON for Moshi. fromJson matches each name against a fixed
 * options table, reads the value into a local variable through a delegate adapter, and clears one
 * mask bit for each field it saw. It then builds the object through the Kotlin defaults
 * constructor, found by reflection, so that fields missing from the JSON get their declared
 * defaults. That constructor is looked up once and cached in a volatile field shared by all calls.
 * toJson writes the five names in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_details

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
class ActivityModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ActivityModel>() {
  /**
   * selectName returns a name's index in this table, so the order here must match the branch
   * numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CELLS",
      "EXPANDABLE",
      "EXPANDED",
      "SH",
      "VT")

  private val nullableListOfCELLSAdapter: JsonAdapter<List<CELLS>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CELLS::class.java), emptySet(), "CELLS")

  /**
   * One adapter serves all four String fields, even though it is registered under the EXPANDABLE
   * name.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "EXPANDABLE")

  /**
   * Volatile so a constructor cached by one thread is visible to others; if two threads race, the
   * lookup is simply done twice.
   */
  @Volatile
  private var constructorRef: Constructor<ActivityModel>? = null

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("ActivityModel").append(')')
  }

  override fun fromJson(reader: JsonReader): ActivityModel {
    var CELLS: List<CELLS>? = null
    var EXPANDABLE: String? = null
    var EXPANDED: String? = null
    var SH: String? = null
    var VT: String? = null
    // A cleared bit marks a field that was present in the JSON
    var mask: Int = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means the name is not in options, so the name and its whole value are skipped and
      // unknown keys are ignored.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          CELLS = nullableListOfCELLSAdapter.fromJson(reader)
          // Example: if only CELLS and SH arrive, bits 0 and 3 are cleared, giving 0xFFFFFFF6
          // (-10), and the constructor applies defaults for EXPANDABLE, EXPANDED and VT. An
          // explicit JSON null still clears the bit, so CELLS then stays null instead of becoming
          // an empty list.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          EXPANDABLE = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          EXPANDED = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          SH = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          VT = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // The parameter types match the defaults constructor: the five properties, the Int bitmask,
    // and the marker type that keeps it apart from the primary constructor.
    val localConstructor: Constructor<ActivityModel> = this.constructorRef ?:
        ActivityModel::class.java.getDeclaredConstructor(List::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // The trailing null fills the marker parameter.
    return localConstructor.newInstance(
      CELLS,
      EXPANDABLE,
      EXPANDED,
      SH,
      VT,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: ActivityModel?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("CELLS")
    nullableListOfCELLSAdapter.toJson(writer, value.CELLS)
    writer.name("EXPANDABLE")
    nullableStringAdapter.toJson(writer, value.EXPANDABLE)
    writer.name("EXPANDED")
    nullableStringAdapter.toJson(writer, value.EXPANDED)
    writer.name("SH")
    nullableStringAdapter.toJson(writer, value.SH)
    writer.name("VT")
    nullableStringAdapter.toJson(writer, value.VT)
    writer.endObject()
  }
}
