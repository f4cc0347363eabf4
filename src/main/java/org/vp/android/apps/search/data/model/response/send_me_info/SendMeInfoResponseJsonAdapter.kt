/*
 * Converts JSON objects to and from SendMeInfoResponse for Moshi. fromJson reads the CELLS list
 * and the ID in any order and records which keys appeared in a bitmask. It passes both values and
 * the mask to a cached default-argument constructor. toJson writes both keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.send_me_info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

class SendMeInfoResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SendMeInfoResponse>() {
  /**
   * Index 0 is CELLS and index 1 is ID, matching the when branches and mask bits below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CELLS", "ID")

  /**
   * The elements of the list are parsed by whatever adapter Moshi resolves for CELLS.
   */
  private val nullableListOfCELLSAdapter: JsonAdapter<List<CELLS>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CELLS::class.java), emptySet(),
      "CELLS")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "ID")

  /**
   * The constructor is cached lazily; concurrent first calls may each look it up and store the
   * same value.
   */
  @Volatile
  private var constructorRef: Constructor<SendMeInfoResponse>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SendMeInfoResponse").append(')') }

  override fun fromJson(reader: JsonReader): SendMeInfoResponse {
    // Bit 0 tracks CELLS and bit 1 tracks ID; a cleared bit tells the constructor that the key was
    // present.
    var mask0 = -1
    reader.beginObject()
    var CELLS: List<CELLS>? = null
    var ID: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          CELLS = nullableListOfCELLSAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          ID = nullableStringAdapter.fromJson(reader)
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
    // When the CELLS key is missing, bit 0 stays set and the constructor substitutes an empty
    // list. An explicit JSON null clears the bit and leaves CELLS null. For example, an object
    // holding only ID yields mask 0xfffffffd and an empty CELLS.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<SendMeInfoResponse> = this.constructorRef ?:
        SendMeInfoResponse::class.java.getDeclaredConstructor(List::class.java, String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    return localConstructor.newInstance(
      CELLS,
      ID,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: SendMeInfoResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written; a null CELLS or ID goes out as a JSON null, subject to the
    // writer's null handling.
    writer.beginObject()
    writer.name("CELLS")
    nullableListOfCELLSAdapter.toJson(writer, value.CELLS)
    writer.name("ID")
    nullableStringAdapter.toJson(writer, value.ID)
    writer.endObject()
  }
}
