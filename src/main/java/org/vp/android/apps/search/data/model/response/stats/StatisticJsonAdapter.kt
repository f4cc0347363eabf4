/*
 * Converts a JSON object with the six string keys first, label, second, secondImage, third and
 * thirdImage to and from a Statistic. Reading collects the values in any order and clears one mask
 * bit for each key seen. When all keys were seen, the constructor is called directly; otherwise
 * the cached default-argument constructor fills in the class defaults. Writing emits all six keys
 * in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StatisticJsonAdapter(moshi: Moshi) : JsonAdapter<Statistic>() {
  private val options: JsonReader.Options = JsonReader.Options.of("first", "label", "second",
      "secondImage", "third", "thirdImage")

  /**
   * A single String adapter serves all six fields because each one is a nullable string.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "first")

  @Volatile
  private var constructorRef: Constructor<Statistic>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Statistic").append(')')
  }

  override fun fromJson(reader: JsonReader): Statistic {
    var first: String? = null
    var label: String? = null
    var second: String? = null
    var secondImage: String? = null
    var third: String? = null
    var thirdImage: String? = null
    // Bit i stays set until option i is read, so bits 0 to 5 mark the keys that are still absent.
    // A repeated key overwrites the earlier value and leaves its bit cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys not in options return -1. Both the name and the value are skipped, so extra keys,
      // including nested objects, are ignored without error.
      when (reader.selectName(options)) {
        0 -> {
          // first
          first = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -2
        }
        1 -> {
          // label
          label = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -3
        }
        2 -> {
          // second
          second = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -5
        }
        3 -> {
          // secondImage
          secondImage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -9
        }
        4 -> {
          // third
          third = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -17
        }
        5 -> {
          // thirdImage
          thirdImage = nullableStringAdapter.fromJson(reader)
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
    // -64 means all six bits were cleared. For example, if the JSON holds only first and label,
    // the mask is -1 and -2 and -3 = -4. That is not -64, so the reflective constructor runs, and
    // Kotlin fills in second, secondImage, third and thirdImage from their defaults.
    @Suppress("UNCHECKED_CAST")
    return if (mask0 == -64) {
      @Suppress("UNCHECKED_CAST",
          "RedundantVisibilityModifier",
          "UNNECESSARY_NOT_NULL_ASSERTION",
          "DEPRECATION",
          "USELESS_CAST")
      Statistic(
          first = first,
          label = label,
          second = second,
          secondImage = secondImage,
          third = third,
          thirdImage = thirdImage
      )
    } else {
      // Parameter order must match the primary constructor: six Strings, then the int mask, then
      // the marker type. A mismatch makes getDeclaredConstructor throw NoSuchMethodException.
      val localConstructor: Constructor<Statistic> = this.constructorRef ?:
          Statistic::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          /* first = */first,
          /* label = */label,
          /* second = */second,
          /* secondImage = */secondImage,
          /* third = */third,
          /* thirdImage = */thirdImage,
          /* mask0 = */mask0,
          /* constructorMarker = */null
      )
    }
  }

  /**
   * Key names and order here mirror options, so a written Statistic reads back with every bit
   * cleared and takes the direct constructor path.
   */
  override fun toJson(writer: JsonWriter, value_: Statistic?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("first")
    nullableStringAdapter.toJson(writer, value_.first)
    writer.name("label")
    nullableStringAdapter.toJson(writer, value_.label)
    writer.name("second")
    nullableStringAdapter.toJson(writer, value_.second)
    writer.name("secondImage")
    nullableStringAdapter.toJson(writer, value_.secondImage)
    writer.name("third")
    nullableStringAdapter.toJson(writer, value_.third)
    writer.name("thirdImage")
    nullableStringAdapter.toJson(writer, value_.thirdImage)
    writer.endObject()
  }
}
