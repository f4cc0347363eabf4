/*
 * Turns a JSON object into an Address and back with Moshi. fromJson reads the four known keys
 * through one shared nullable String adapter and records in a bit mask which keys appeared. It
 * then builds the object through Address's default-argument constructor, which it looks up by
 * reflection once and keeps in constructorRef. toJson writes the four keys in a fixed order,
 * whatever order they were read in.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AddressJsonAdapter(moshi: Moshi) : JsonAdapter<Address>() {
  /**
   * selectName returns a key's index in this list, so the order here sets the branch numbers and
   * mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("city", "postalCode", "stateProvince",
      "streetAddress")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "city")

  @Volatile
  private var constructorRef: Constructor<Address>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Address").append(')') }

  public override fun fromJson(reader: JsonReader): Address {
    var city: String? = null
    var postalCode: String? = null
    var stateProvince: String? = null
    var streetAddress: String? = null
    // All bits start set, which means "use the default"; each key found clears its bit. For
    // example, with only postalCode present the mask ends as 0xfffffffd, so the other three fields
    // take their null defaults. An explicit JSON null also clears the bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and names not in options go to the -1 branch.
      when (reader.selectName(options)) {
        0 -> {
          city = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          postalCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          stateProvince = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          streetAddress = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<Address>? = this.constructorRef
    val tmp_localConstructor: Constructor<Address>
    if (localConstructor == null) {
      // Kotlin provides this constructor, taking the four strings, the mask and a marker, to
      // handle default arguments; the marker argument is passed as null.
      tmp_localConstructor = Address::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = tmp_localConstructor
    } else {
      tmp_localConstructor = localConstructor
    }
    val result = tmp_localConstructor.newInstance(
        city,
        postalCode,
        stateProvince,
        streetAddress,
        mask0,
        null
    )
    return result
  }

  public override fun toJson(writer: JsonWriter, value: Address?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("city")
    nullableStringAdapter.toJson(writer, value.city)

    writer.name("postalCode")
    nullableStringAdapter.toJson(writer, value.postalCode)

    writer.name("stateProvince")
    nullableStringAdapter.toJson(writer, value.stateProvince)

    writer.name("streetAddress")
    nullableStringAdapter.toJson(writer, value.streetAddress)

    writer.endObject()
  }
}
