/*
 * Reads and writes SaveContactAddressView as a JSON object for Moshi. fromJson matches names
 * against a fixed option list, reads each value with one shared nullable-string adapter, and
 * clears a mask bit per field seen, so the default-argument constructor knows which fields to
 * default. That constructor is found by reflection once and cached; toJson writes all seven names
 * in a fixed order.
 */
package org.vp.android.apps.search.data.model.request.contact

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SaveContactAddressViewJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SaveContactAddressView>() {
  /**
   * Order matters: selectName returns the index into this list and the when branches in fromJson
   * depend on it, so reordering names would swap fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CADDR_ADDRESS1", "CADDR_CD_TYPE",
      "CADDR_CITY", "CADDR_DS_TYPE", "CADDR_ZIP", "CADDR_STATE", "CADDR_CD_ADDRESS")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "CADDR_ADDRESS1")

  @Volatile
  private var constructorRef: Constructor<SaveContactAddressView>? = null

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SaveContactAddressView").append(')')
    }

  public override fun fromJson(reader: JsonReader): SaveContactAddressView {
    var CADDR_ADDRESS1: String? = null
    var CADDR_CD_TYPE: String? = null
    var CADDR_CITY: String? = null
    var CADDR_DS_TYPE: String? = null
    var CADDR_ZIP: String? = null
    var CADDR_STATE: String? = null
    var CADDR_CD_ADDRESS: String? = null
    // A cleared bit marks a property that was present in the JSON; set bits fall back to defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          CADDR_ADDRESS1 = nullableStringAdapter.fromJson(reader)
          // Each case clears its own bit; for example, if only CADDR_CITY (bit 2) and CADDR_ZIP
          // (bit 4) arrive, -1 becomes 0xffffffeb and the other five fields take their defaults.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          CADDR_CD_TYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          CADDR_CITY = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          CADDR_DS_TYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          CADDR_ZIP = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          CADDR_STATE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          CADDR_CD_ADDRESS = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The signature is the seven String parameters plus the Int mask and the marker type that
    // Kotlin's default-argument constructor takes.
    val localConstructor: Constructor<SaveContactAddressView> = this.constructorRef
        ?: SaveContactAddressView::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter; only mask0 decides which arguments are
    // replaced by the declared defaults.
    return localConstructor.newInstance(
        CADDR_ADDRESS1,
        CADDR_CD_TYPE,
        CADDR_CITY,
        CADDR_DS_TYPE,
        CADDR_ZIP,
        CADDR_STATE,
        CADDR_CD_ADDRESS,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: SaveContactAddressView?) {
    // A null value is rejected rather than written, since this adapter does not handle nulls
    // itself.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven names are written even when values are null; whether those nulls appear in the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("CADDR_ADDRESS1")
    nullableStringAdapter.toJson(writer, value.CADDR_ADDRESS1)
    writer.name("CADDR_CD_TYPE")
    nullableStringAdapter.toJson(writer, value.CADDR_CD_TYPE)
    writer.name("CADDR_CITY")
    nullableStringAdapter.toJson(writer, value.CADDR_CITY)
    writer.name("CADDR_DS_TYPE")
    nullableStringAdapter.toJson(writer, value.CADDR_DS_TYPE)
    writer.name("CADDR_ZIP")
    nullableStringAdapter.toJson(writer, value.CADDR_ZIP)
    writer.name("CADDR_STATE")
    nullableStringAdapter.toJson(writer, value.CADDR_STATE)
    writer.name("CADDR_CD_ADDRESS")
    nullableStringAdapter.toJson(writer, value.CADDR_CD_ADDRESS)
    writer.endObject()
  }
}
