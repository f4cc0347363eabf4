/*
 * Converts a JSON object with the keys Header1, Header2, Header3, criteria and statistics to and
 * from a StatsResponse. The three Header keys are capitalized in JSON but map to lower-case header
 * properties, and toJson writes them with the same capitals. The statistics array is delegated
 * element by element to the Statistic adapter. Missing keys are handled through a five-bit mask
 * and the cached default-argument constructor.
 */
package org.vp.android.apps.search.data.model.response.stats

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StatsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StatsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Header1", "Header2", "Header3",
      "criteria", "statistics")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "Header1")

  /**
   * Moshi builds this adapter for List<Statistic>, and it decodes each element with Moshi's
   * adapter for Statistic.
   */
  private val nullableListOfStatisticAdapter: JsonAdapter<List<Statistic>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Statistic::class.java), emptySet(),
      "statistics")

  @Volatile
  private var constructorRef: Constructor<StatsResponse>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("StatsResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): StatsResponse {
    // The locals keep the JSON spelling with capital H, but they are passed by name to header1 to
    // header3 in the constructor.
    var Header1: String? = null
    var Header2: String? = null
    var Header3: String? = null
    var criteria: String? = null
    var statistics: List<Statistic>? = null
    // Five keys clear bits 0 to 4, from Header1 with -2 through statistics with -17. A key that is
    // present but set to JSON null still counts as present.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Header1
          Header1 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -2
        }
        1 -> {
          // Header2
          Header2 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -3
        }
        2 -> {
          // Header3
          Header3 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -5
        }
        3 -> {
          // criteria
          criteria = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -9
        }
        4 -> {
          // statistics
          statistics = nullableListOfStatisticAdapter.fromJson(reader)
          mask0 = mask0 and -17
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -32 is -1 with the low five bits cleared, meaning all five keys were read. Example: if
    // statistics is missing, the mask ends at -1 and -2 and -3 and -5 and -9 = -16, and the
    // reflective constructor supplies the default list.
    @Suppress("UNCHECKED_CAST")
    return if (mask0 == -32) {
      @Suppress("UNCHECKED_CAST",
          "RedundantVisibilityModifier",
          "UNNECESSARY_NOT_NULL_ASSERTION",
          "DEPRECATION",
          "USELESS_CAST")
      StatsResponse(
          header1 = Header1,
          header2 = Header2,
          header3 = Header3,
          criteria = criteria,
          statistics = statistics
      )
    } else {
      // The lookup signature is four Strings, List, int and the marker. Changing the constructor's
      // parameters or order requires changing this list to match.
      val localConstructor: Constructor<StatsResponse> = this.constructorRef ?:
          StatsResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          /* header1 = */Header1,
          /* header2 = */Header2,
          /* header3 = */Header3,
          /* criteria = */criteria,
          /* statistics = */statistics,
          /* mask0 = */mask0,
          /* constructorMarker = */null
      )
    }
  }

  /**
   * A null response throws. The keys are written with the capitalized Header names so the output
   * matches what fromJson expects.
   */
  override fun toJson(writer: JsonWriter, value_: StatsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Header1")
    nullableStringAdapter.toJson(writer, value_.header1)
    writer.name("Header2")
    nullableStringAdapter.toJson(writer, value_.header2)
    writer.name("Header3")
    nullableStringAdapter.toJson(writer, value_.header3)
    writer.name("criteria")
    nullableStringAdapter.toJson(writer, value_.criteria)
    writer.name("statistics")
    nullableListOfStatisticAdapter.toJson(writer, value_.statistics)
    writer.endObject()
  }
}
