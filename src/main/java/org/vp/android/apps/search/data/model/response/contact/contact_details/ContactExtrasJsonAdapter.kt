/*
 * Converts ContactExtras to and from a JSON object with the keys "FullName" and "cd_Contact". One
 * string adapter serves both fields because they share a type. Reading collects whichever keys
 * appear and then builds ContactExtras through a cached reflected constructor, so absent keys fall
 * back to the class defaults.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_details

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContactExtrasJsonAdapter(moshi: Moshi) : JsonAdapter<ContactExtras>() {

  private val options: JsonReader.Options = JsonReader.Options.of("FullName", "cd_Contact")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java, emptySet(), "FullName")

  @Volatile
  private var constructorRef: Constructor<ContactExtras>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ContactExtras").append(')') }

  override fun fromJson(reader: JsonReader): ContactExtras {
    var FullName: String? = null
    var cdContact: String? = null
    // Bit 0 is cleared when "FullName" is read and bit 1 when "cd_Contact" is read. Both defaults
    // are null, so a missing key and an explicit JSON null give the same result.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated known key overwrites the earlier value.
      when (reader.selectName(options)) {
          0 -> {
            FullName = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
            cdContact = nullableStringAdapter.fromJson(reader)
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
    val localConstructor: Constructor<ContactExtras> = this.constructorRef ?:
        ContactExtras::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it
        }
    return localConstructor.newInstance(FullName, cdContact, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: ContactExtras?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are written on every call, even when a value is null.
    writer.beginObject()
    writer.name("FullName")
    nullableStringAdapter.toJson(writer, value.FullName)
    writer.name("cd_Contact")
    nullableStringAdapter.toJson(writer, value.cd_Contact)
    writer.endObject()
  }
}
