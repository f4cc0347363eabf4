/*
 * Converts PoiCell to and from a JSON object with thirteen keys: twelve hold nullable strings and
 * "AM" holds a nullable list of AM. fromJson reads the object in one pass and stores each matched
 * value. It also clears that key's bit in an int mask, then builds PoiCell through Kotlin's
 * default-arguments constructor, so keys that never appeared get their declared defaults. toJson
 * writes every property back under the same keys.
 */
package org.vp.android.apps.search.data.model.response.get_poi_from_map_params

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PoiCellJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PoiCell>() {
  /**
   * Order matters: selectName returns a key's index in this list, and the when branches in
   * fromJson are keyed on those indexes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("A", "A1", "AM", "AMT", "BG",
      "CH", "N", "V1", "lat", "long", "phone", "place_id", "url")

  /**
   * One instance serves all twelve string-valued keys, for both reading and writing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "A")

  private val nullableListOfAMAdapter: JsonAdapter<List<AM>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AM::class.java),
      emptySet(), "AM")

  @Volatile
  private var constructorRef: Constructor<PoiCell>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("PoiCell").append(')')
    }

  override fun fromJson(reader: JsonReader): PoiCell {
    var title: String? = null
    var subtitle: String? = null
    var attributes: List<AM>? = null
    var amount: String? = null
    var background: String? = null
    var category: String? = null
    var name: String? = null
    var version: String? = null
    var lat: String? = null
    var long: String? = null
    var phone: String? = null
    var place_id: String? = null
    var url: String? = null
    // All bits start set, and a set bit i makes the constructor use parameter i's default. Each
    // matched key clears its own bit, so a key present with a null value passes null instead of
    // the default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A
          title = nullableStringAdapter.fromJson(reader)
          // As an Int, 4294967294 is -2 (binary ...11111110), so this clears only bit 0, the first
          // constructor parameter.
          mask = mask and 4294967294L.toInt()
        }

        1 -> {
          // A1
          subtitle = nullableStringAdapter.fromJson(reader)
          mask = mask and 4294967293L.toInt()
      }
        2 -> {
          attributes = nullableListOfAMAdapter.fromJson(reader)
          mask = mask and 4294967291L.toInt()
        }

        3 -> {
          // AMT
          amount = nullableStringAdapter.fromJson(reader)
          mask = mask and 4294967287L.toInt()
    }

        4 -> {
          // BG
          background = nullableStringAdapter.fromJson(reader)
          mask = mask and 4294967279L.toInt()
        }
        5 -> {
          // CH
          category = nullableStringAdapter.fromJson(reader)
          mask = mask and 4294967263L.toInt()
      }
        6 -> {
          // N
          name = nullableStringAdapter.fromJson(reader)
          mask = mask and 4294967231L.toInt()
        }

        7 -> {
          version = nullableStringAdapter.fromJson(reader)
          mask = mask and 4294967167L.toInt()
        }

        8 -> {
          lat = nullableStringAdapter.fromJson(reader)
          mask = mask and 4294967039L.toInt()
        }

        9 -> {
          long = nullableStringAdapter.fromJson(reader)
          mask = mask and 4294966783L.toInt()
        }

        10 -> {
          phone = nullableStringAdapter.fromJson(reader)
          mask = mask and 4294966271L.toInt()
        }

        11 -> {
          place_id = nullableStringAdapter.fromJson(reader)
          mask = mask and 4294965247L.toInt()
        }

        12 -> {
          url = nullableStringAdapter.fromJson(reader)
          // 4294963199 is 2^32 minus 4097, so this clears only bit 12 (value 4096), the thirteenth
          // parameter.
          mask = mask and 4294963199L.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unrecognised keys are consumed and dropped, so extra fields in the input are ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The signature is the 13 properties in order, then the mask and the marker type that selects
    // the synthetic default-arguments constructor. Changing PoiCell's parameter list means
    // changing this and the argument list below.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = constructorRef ?:
        PoiCell::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, List::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      constructorRef = it
    }
    // Arguments are positional and must follow the constructor's order; the trailing null fills
    // the marker parameter.
    return localConstructor.newInstance(
      title,
      subtitle,
      attributes,
      amount,
      background,
      category,
      name,
      version,
      lat,
      long,
      phone,
      place_id,
      url,
      mask,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: PoiCell?) {
    // A null PoiCell is rejected here; callers needing null output must wrap the adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options.
    writer.beginObject()
    writer.name("A")
    nullableStringAdapter.toJson(writer, value.A)
    writer.name("A1")
    nullableStringAdapter.toJson(writer, value.A1)
    writer.name("AM")
    nullableListOfAMAdapter.toJson(writer, value.AM)
    writer.name("AMT")
    nullableStringAdapter.toJson(writer, value.AMT)
    writer.name("BG")
    nullableStringAdapter.toJson(writer, value.BG)
    writer.name("CH")
    nullableStringAdapter.toJson(writer, value.CH)
    writer.name("N")
    nullableStringAdapter.toJson(writer, value.N)
    writer.name("V1")
    nullableStringAdapter.toJson(writer, value.V1)
    writer.name("lat")
    nullableStringAdapter.toJson(writer, value.lat)
    writer.name("long")
    nullableStringAdapter.toJson(writer, value.long)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value.phone)
    writer.name("place_id")
    nullableStringAdapter.toJson(writer, value.place_id)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.endObject()
  }
}
