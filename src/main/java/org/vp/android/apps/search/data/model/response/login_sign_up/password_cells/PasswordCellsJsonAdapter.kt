/*
 * Converts PasswordCells to and from JSON with Moshi, passing the list to a CELLS list adapter and
 * S to a string adapter. fromJson reads the keys in any order and records which ones it found in a
 * bit mask. It then builds the object through the data class's defaults constructor, which is
 * looked up by reflection on first use and cached.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.password_cells

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

class PasswordCellsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PasswordCells>() {
  /**
   * The order of the names here fixes the indices that selectName returns: 0 for CELLS and 1 for
   * S.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CELLS", "S")

  private val nullableListOfCELLSAdapter: JsonAdapter<List<CELLS?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CELLS::class.java), emptySet(),
      "CELLS")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "S")

  @Volatile
  private var constructorRef: Constructor<PasswordCells>? = null

  /**
   * A capacity of 35 is the exact length of GeneratedJsonAdapter(PasswordCells): 21 + 13 + 1
   * characters.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PasswordCells").append(')')
  }

  override fun fromJson(reader: JsonReader): PasswordCells {
    var CELLS0: List<CELLS?>? = null
    var S0: String? = null
    // With every bit set, every parameter takes its default, and each key that is found clears its
    // own bit. For example, if only S is present the mask is 0xfffffffd, so CELLS still defaults
    // to an empty list. An explicit JSON null for CELLS clears bit 0, so CELLS stays null instead.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          CELLS0 = nullableListOfCELLSAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          S0 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // An unrecognised key is dropped along with its value, so extra fields do not fail the
          // parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<PasswordCells> = this.constructorRef ?:
        PasswordCells::class.java.getDeclaredConstructor(List::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The trailing null fills the marker parameter that selects the synthetic defaults
    // constructor.
    return localConstructor.newInstance(CELLS0, S0, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: PasswordCells?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("CELLS")
    nullableListOfCELLSAdapter.toJson(writer, value_.CELLS)
    writer.name("S")
    nullableStringAdapter.toJson(writer, value_.S)
    writer.endObject()
  }
}
