/*
 * Reads a Bubble from a JSON object with the keys count, latitude and longitude, each a nullable
 * string, and writes it back in that order. fromJson records in a bit mask which keys were
 * present. It passes the values and the mask to Bubble's default-argument constructor, which it
 * finds by reflection on first use and keeps in constructorRef.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BubbleJsonAdapter(moshi: Moshi) : JsonAdapter<Bubble>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count", "latitude", "longitude")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "count")

  @Volatile
  private var constructorRef: Constructor<Bubble>? = null

  /**
   * The capacity of 28 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Bubble").append(')') }

  public override fun fromJson(reader: JsonReader): Bubble {
    var count: String? = null
    var latitude: String? = null
    var longitude: String? = null
    // Bit 0 is count, bit 1 is latitude and bit 2 is longitude; a set bit makes the constructor
    // use that field's default. For a body with only latitude, mask0 ends as 0xfffffffd.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          count = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          latitude = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          longitude = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<Bubble>? = this.constructorRef
    val tmp_localConstructor: Constructor<Bubble>
    if (localConstructor == null) {
      tmp_localConstructor = Bubble::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
      // @Volatile makes the stored constructor visible to other threads; concurrent first calls
      // may each perform the lookup.
      this.constructorRef = tmp_localConstructor
    } else {
      tmp_localConstructor = localConstructor
    }
    val result = tmp_localConstructor.newInstance(
        count,
        latitude,
        longitude,
        mask0,
        null
    )
    return result
  }

  public override fun toJson(writer: JsonWriter, value: Bubble?) {
    // A null Bubble throws here; wrapping the adapter with nullSafe() is the way to accept null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    nullableStringAdapter.toJson(writer, value.count)

    writer.name("latitude")
    nullableStringAdapter.toJson(writer, value.latitude)

    writer.name("longitude")
    nullableStringAdapter.toJson(writer, value.longitude)

    writer.endObject()
  }
}
