/*
 * Converts SetPriceTrackerResponse to and from JSON with Moshi, reading only the keys LT_CD_KEY,
 * PT and V1 and skipping any others. Reading fills local variables and records in a bit mask which
 * keys appeared. It then builds the object through a reflected constructor that takes that mask.
 * Writing emits the three fields in a fixed order, and all three share one nullable string
 * adapter.
 */
package org.vp.android.apps.search.data.model.response.set_price_tracker

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class SetPriceTrackerResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SetPriceTrackerResponse>() {
  @Volatile
  private var constructorRef: Constructor<SetPriceTrackerResponse>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("LT_CD_KEY", "PT", "V1")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "LT_CD_KEY")

  @OptIn(ExperimentalStdlibApi::class)
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("SetPriceTrackerResponse").append(')') }

  override fun fromJson(reader: JsonReader): SetPriceTrackerResponse {
    var LT_CD_KEY: String? = null
    var PT: String? = null
    var V1: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matching name in options, or -1 for a name not listed
      // there.
      when (reader.selectName(options)) {
        0 -> {
          LT_CD_KEY = nullableStringAdapter.fromJson(reader)
          // Clearing bit 0 marks LT_CD_KEY as supplied, and the constructor uses defaults only for
          // parameters whose bit stays set; if only PT is present, the mask ends as 0xfffffffd, so
          // LT_CD_KEY and V1 take their defaults.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          PT = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          V1 = nullableStringAdapter.fromJson(reader)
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
    // The constructor taking the three values, the mask and a marker is looked up once and cached
    // in constructorRef; @Volatile makes the cached reference visible to other threads.
    val localConstructor: Constructor<SetPriceTrackerResponse> = this.constructorRef ?:
        SetPriceTrackerResponse::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      LT_CD_KEY,
      PT,
      V1,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter, value: SetPriceTrackerResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in the same order as in options, including keys whose value is null.
    writer.beginObject()
    writer.name("LT_CD_KEY")
    nullableStringAdapter.toJson(writer, value.LT_CD_KEY)
    writer.name("PT")
    nullableStringAdapter.toJson(writer, value.PT)
    writer.name("V1")
    nullableStringAdapter.toJson(writer, value.V1)
    writer.endObject()
  }
}
