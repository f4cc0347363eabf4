/*
 * Converts JSON objects to and from SendInfoCell for Moshi. fromJson reads keys in any order and
 * keeps a bitmask of which of the six keys appeared. It then passes the values and the mask to the
 * class's default-argument constructor, which it looks up once and caches. toJson always writes
 * all six keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.send_me_info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendInfoCellJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SendInfoCell>() {
  /**
   * The position of each key here is the index selectName returns, so this order must match the
   * when branches and the mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("BG", "BT", "CH", "FC", "N",
      "TC")

  /**
   * One nullable String adapter is shared by all six fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "BG")

  /**
   * Caches the reflective constructor lookup; if two threads race on the first call, each may look
   * it up and store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<SendInfoCell>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SendInfoCell").append(')') }

  override fun fromJson(reader: JsonReader): SendInfoCell {
    // All bits set means every parameter is missing, and bit i is cleared when key i is read. For
    // example, reading only BT and N gives 0xffffffed.
    var mask0 = -1
    reader.beginObject()
    var BG: String? = null
    var BT: String? = null
    var CH: String? = null
    var FC: String? = null
    var N: String? = null
    var TC: String? = null
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and its bit is already clear.
      when (reader.selectName(options)) {
        0 -> {
          BG = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          BT = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          CH = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          FC = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          N = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          TC = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value keeps the reader positioned at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor taking six strings, an int mask and a marker is the Kotlin default-argument
    // constructor. For each set bit it uses that parameter's default, which here is null, so a
    // missing key and an explicit null give the same result.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<SendInfoCell> = this.constructorRef ?:
        SendInfoCell::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The trailing null fills the marker parameter, which only distinguishes this constructor's
    // signature.
    return localConstructor.newInstance(
      BG,
      BT,
      CH,
      FC,
      N,
      TC,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: SendInfoCell?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null fields pass through the string adapter as JSON nulls, which the writer may drop unless
    // it serializes nulls.
    writer.beginObject()
    writer.name("BG")
    nullableStringAdapter.toJson(writer, value.BG)
    writer.name("BT")
    nullableStringAdapter.toJson(writer, value.BT)
    writer.name("CH")
    nullableStringAdapter.toJson(writer, value.CH)
    writer.name("FC")
    nullableStringAdapter.toJson(writer, value.FC)
    writer.name("N")
    nullableStringAdapter.toJson(writer, value.N)
    writer.name("TC")
    nullableStringAdapter.toJson(writer, value.TC)
    writer.endObject()
  }
}
