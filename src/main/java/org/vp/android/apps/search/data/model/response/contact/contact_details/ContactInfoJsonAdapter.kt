/*
 * Converts ContactInfo to and from a JSON object whose single key is "CELLS". A Moshi list adapter
 * for CELLS elements reads and writes the list, and fromJson builds the object through a lazily
 * cached reflected constructor.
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

class ContactInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ContactInfo>() {

  private val options: JsonReader.Options = JsonReader.Options.of("CELLS")

  private val nullableMutableListOfCELLSAdapter: JsonAdapter<MutableList<CELLS>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CELLS::class.java), emptySet(),
      "CELLS")

  @Volatile
  private var constructorRef: Constructor<ContactInfo>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ContactInfo").append(')') }

  override fun fromJson(reader: JsonReader): ContactInfo {
    var cELLS: MutableList<CELLS>? = null
    // Stays -1 if "CELLS" never appears, so the constructor applies the default empty ArrayList.
    // Once the key is read, bit 0 is cleared and the read value is used even when it is a JSON
    // null, which gives CELLS = null rather than an empty list.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          0 -> {
            cELLS = nullableMutableListOfCELLSAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<ContactInfo> = this.constructorRef ?:
        ContactInfo::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(cELLS, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: ContactInfo?) {
    // Only a null ContactInfo is rejected; a null CELLS list is passed on to the list adapter.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("CELLS")
    nullableMutableListOfCELLSAdapter.toJson(writer, value.CELLS)
    writer.endObject()
  }
}
