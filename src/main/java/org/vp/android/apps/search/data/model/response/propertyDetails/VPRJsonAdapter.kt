/*
 * Converts VPR to and from a JSON object. fromJson matches each key against the options table,
 * reads its value with the one shared nullable String adapter, and clears that field's bit in
 * mask0. It then calls VPR's synthetic default-argument constructor, which uses the declared
 * default for every field whose bit is still set. toJson writes all four keys in a fixed order.
 * The reflective constructor is looked up on first use and cached in a volatile field across
 * calls.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VPRJsonAdapter(moshi: Moshi) : JsonAdapter<VPR>() {
  /**
   * Index order here decides the when branches in fromJson: 0 is CC_FIRSTNAME through 3 for
   * CI_DS_NOTES.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CC_FIRSTNAME", "CC_LASTNAME",
      "CE_EMAIL", "CI_DS_NOTES")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "CC_FIRSTNAME")

  @Volatile
  private var constructorRef: Constructor<VPR>? = null

  override fun toString(): String = buildString(25) {
      append("GeneratedJsonAdapter(").append("VPR").append(')')
  }

  override fun fromJson(reader: JsonReader): VPR {
    var cCFIRSTNAME: String? = null
    var cCLASTNAME: String? = null
    var cEEMAIL: String? = null
    var cIDSNOTES: String? = null
    // Starts with all bits set; if only CE_EMAIL arrives, bit 2 is cleared and mask0 ends at -5.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          cCFIRSTNAME = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cCLASTNAME = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          cEEMAIL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          cIDSNOTES = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<VPR> = this.constructorRef ?:
        VPR::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    // The trailing null fills the marker parameter that tells this constructor apart from the
    // public one.
    return localConstructor.newInstance(
        cCFIRSTNAME,
        cCLASTNAME,
        cEEMAIL,
        cIDSNOTES,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: VPR?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("CC_FIRSTNAME")
    nullableStringAdapter.toJson(writer, value.CC_FIRSTNAME)
    writer.name("CC_LASTNAME")
    nullableStringAdapter.toJson(writer, value.CC_LASTNAME)
    writer.name("CE_EMAIL")
    nullableStringAdapter.toJson(writer, value.CE_EMAIL)
    writer.name("CI_DS_NOTES")
    nullableStringAdapter.toJson(writer, value.CI_DS_NOTES)
    writer.endObject()
  }
}
