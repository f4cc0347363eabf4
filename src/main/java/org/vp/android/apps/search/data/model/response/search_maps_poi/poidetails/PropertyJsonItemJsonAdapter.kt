/*
 * Converts a JSON object with the keys name, place_id, address, lat, long and distance to and from
 * a PropertyJsonItem that holds six nullable strings. fromJson records in a bit mask which keys it
 * saw. When all six keys appear it calls the constructor directly; otherwise it uses Kotlin's
 * default-argument constructor, cached in constructorRef, so that missing keys take the class
 * defaults. toJson writes all six keys back.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.poidetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PropertyJsonItemJsonAdapter(moshi: Moshi) : JsonAdapter<PropertyJsonItem>() {
  /**
   * selectName returns the index in this list, so the when branches 0 to 5 must keep this order;
   * any other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "place_id", "address",
      "lat", "long", "distance")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<PropertyJsonItem>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PropertyJsonItem").append(')')
  }

  override fun fromJson(reader: JsonReader): PropertyJsonItem {
    var name: String? = null
    var place_id: String? = null
    var address: String? = null
    var lat: String? = null
    var long: String? = null
    var distance: String? = null
    // Every bit starts set. Each key clears its own bit: name clears bit 0 with -2, and so on up
    // to distance, which clears bit 5 with -33. A key whose value is JSON null still clears its
    // bit, so the null replaces the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // name
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -2
        }
        1 -> {
          // place_id
          place_id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -3
        }
        2 -> {
          // address
          address = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -5
        }
        3 -> {
          // lat
          lat = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -9
        }
        4 -> {
          // long
          long = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -17
        }
        5 -> {
          // distance
          distance = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -33
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -64 is -1 with the low six bits cleared, so every key was present. Example: if only name and
    // lat are present, the mask is -1 and -2 and -9 = -10, and the reflective path is taken.
    @Suppress("UNCHECKED_CAST")
    return if (mask0 == -64) {
      @Suppress("UNCHECKED_CAST",
          "RedundantVisibilityModifier",
          "UNNECESSARY_NOT_NULL_ASSERTION",
          "DEPRECATION",
          "USELESS_CAST")
      PropertyJsonItem(
          name = name,
          place_id = place_id,
          address = address,
          lat = lat,
          long = long,
          distance = distance
      )
    } else {
      // The constructor takes the six values, then the mask, then a marker. Kotlin uses the
      // default for each parameter whose mask bit is still set.
      val localConstructor: Constructor<PropertyJsonItem> = this.constructorRef ?:
          PropertyJsonItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          /* name = */name,
          /* place_id = */place_id,
          /* address = */address,
          /* lat = */lat,
          /* long = */long,
          /* distance = */distance,
          /* mask0 = */mask0,
          /* constructorMarker = */null
      )
    }
  }

  /**
   * A null top-level value throws. Null properties go to the string adapter, and the writer's
   * serializeNulls setting decides whether they are written out.
   */
  override fun toJson(writer: JsonWriter, value_: PropertyJsonItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("place_id")
    nullableStringAdapter.toJson(writer, value_.place_id)
    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("lat")
    nullableStringAdapter.toJson(writer, value_.lat)
    writer.name("long")
    nullableStringAdapter.toJson(writer, value_.long)
    writer.name("distance")
    nullableStringAdapter.toJson(writer, value_.distance)
    writer.endObject()
  }
}
