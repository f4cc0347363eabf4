/*
 * Converts LISTCMPHONE to and from a JSON object with the keys LIST_NAME and LIST_VALUE. Reading
 * fills two locals, tracks the seen keys in a mask and builds the object through the synthetic
 * defaults constructor, so absent keys stay null as declared in LISTCMPHONE. Unknown keys are
 * skipped, and writing emits both names in declaration order.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LISTCMPHONEJsonAdapter(
  moshi: Moshi
) : JsonAdapter<LISTCMPHONE>() {
  private val options: JsonReader.Options = JsonReader.Options.of("LIST_NAME", "LIST_VALUE")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "LIST_NAME")

  @Volatile
  private var constructorRef: Constructor<LISTCMPHONE>? = null

  /**
   * 33 is the exact length: 21 for the prefix, 11 for LISTCMPHONE and 1 for the parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("LISTCMPHONE").append(')') }

  override fun fromJson(reader: JsonReader): LISTCMPHONE {
    var LIST_NAME: String? = null
    var LIST_VALUE: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          LIST_NAME = nullableStringAdapter.fromJson(reader)
          // Clearing bit 0 marks LIST_NAME as supplied even when its JSON value is null, so an
          // explicit null and a missing key both end as null; a repeated key overwrites the
          // earlier value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          LIST_VALUE = nullableStringAdapter.fromJson(reader)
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
    // Reflectively invoke the synthetic defaults constructor.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<LISTCMPHONE> = this.constructorRef ?:
        LISTCMPHONE::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    return localConstructor.newInstance(LIST_NAME, LIST_VALUE, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: LISTCMPHONE?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("LIST_NAME")
    nullableStringAdapter.toJson(writer, value.LIST_NAME)
    writer.name("LIST_VALUE")
    nullableStringAdapter.toJson(writer, value.LIST_VALUE)
    writer.endObject()
  }
}
