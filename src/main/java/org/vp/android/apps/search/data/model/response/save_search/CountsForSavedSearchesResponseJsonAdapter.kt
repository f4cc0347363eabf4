/*
 * Converts CountsForSavedSearchesResponse to and from a JSON object of five string fields.
 * fromJson reads each known key with a single shared nullable String adapter and records which
 * keys appeared by clearing bits in mask0. It then builds the object through the synthetic
 * default-argument constructor, so missing fields keep their declared defaults. toJson writes
 * every key in a fixed order. The constructor is found by reflection once and kept in a volatile
 * field.
 */
package org.vp.android.apps.search.data.model.response.save_search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CountsForSavedSearchesResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<CountsForSavedSearchesResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("active", "contract", "criteria",
      "offmarket", "sold")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "active")

  @Volatile
  private var constructorRef: Constructor<CountsForSavedSearchesResponse>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("CountsForSavedSearchesResponse").append(')') }

  override fun fromJson(reader: JsonReader): CountsForSavedSearchesResponse {
    var active: String? = null
    var contract: String? = null
    var criteria: String? = null
    var offmarket: String? = null
    var sold: String? = null
    // Bit n stands for option n; after reading only active and sold, mask0 is 0xFFFFFFEE, that is
    // -18, so contract, criteria and offmarket take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys not in options return -1 and are skipped along with their values, so extra keys are
      // ignored.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          active = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          contract = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          criteria = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          offmarket = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          sold = nullableStringAdapter.fromJson(reader)
          // Clearing bit 4 passes sold as read, including an explicit JSON null, instead of the
          // default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<CountsForSavedSearchesResponse> = this.constructorRef ?:
        CountsForSavedSearchesResponse::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    return localConstructor.newInstance(
        active,
        contract,
        criteria,
        offmarket,
        sold,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: CountsForSavedSearchesResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("active")
    nullableStringAdapter.toJson(writer, value.active)
    writer.name("contract")
    nullableStringAdapter.toJson(writer, value.contract)
    writer.name("criteria")
    nullableStringAdapter.toJson(writer, value.criteria)
    writer.name("offmarket")
    nullableStringAdapter.toJson(writer, value.offmarket)
    writer.name("sold")
    nullableStringAdapter.toJson(writer, value.sold)
    writer.endObject()
  }
}
