/*
 * Converts PasswordCellsResponse to and from JSON. The nested object goes to the PasswordCells
 * adapter, and all nine string properties share one string adapter. fromJson walks the object
 * once, keeps each recognised value in a local and clears that field's bit in mask0. It then
 * passes the values and the mask to the defaults constructor, so any missing key gets its declared
 * default. toJson writes the same ten keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.password_cells

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PasswordCellsResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PasswordCellsResponse>() {
  /**
   * selectName returns indices 0 to 9 in this order, and index n maps to bit n of the mask.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("PASSWORDCELLS", "SITE", "action", "appVersion", "brokerName",
      "controller", "notificationToken", "platform", "platformType", "site")

  private val nullablePasswordCellsAdapter: JsonAdapter<PasswordCells?> =
      moshi.adapter(PasswordCells::class.java, emptySet(), "PASSWORDCELLS")

  /**
   * One adapter serves every String? property, because they all share that type and an empty
   * annotation set.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "SITE")

  @Volatile
  private var constructorRef: Constructor<PasswordCellsResponse>? = null

  /**
   * A capacity of 43 is the exact length of GeneratedJsonAdapter(PasswordCellsResponse): 21 + 21 +
   * 1 characters.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PasswordCellsResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): PasswordCellsResponse {
    var PASSWORDCELLS0: PasswordCells? = null
    var SITE0: String? = null
    var action1: String? = null
    var appVersion2: String? = null
    var brokerName3: String? = null
    var controller4: String? = null
    var notificationToken5: String? = null
    var platform6: String? = null
    var platformType7: String? = null
    var site8: String? = null
    // For example, JSON holding only platform and site clears bits 7 and 9, which leaves
    // 0xfffffd7f. The other eight parameters then take their null defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If a key repeats, the later value overwrites the earlier one.
          PASSWORDCELLS0 = nullablePasswordCellsAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          SITE0 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          action1 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          appVersion2 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          brokerName3 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          controller4 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          notificationToken5 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          platform6 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          platformType7 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          site8 = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown keys are skipped, both name and value, so unrecognised fields do not fail the
          // parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter types must follow the order in which the properties are declared. Eight of
    // them are String, so reordering those would still resolve and would silently swap values
    // between fields.
    val localConstructor: Constructor<PasswordCellsResponse> = this.constructorRef ?:
        PasswordCellsResponse::class.java.getDeclaredConstructor(PasswordCells::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The trailing null fills the marker slot that tells the synthetic defaults constructor apart
    // from the primary one.
    return localConstructor.newInstance(PASSWORDCELLS0, SITE0, action1, appVersion2, brokerName3,
        controller4, notificationToken5, platform6, platformType7, site8, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: PasswordCellsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in the same order as options, and null properties are handed to their
    // adapter as null.
    writer.beginObject()
    writer.name("PASSWORDCELLS")
    nullablePasswordCellsAdapter.toJson(writer, value_.PASSWORDCELLS)
    writer.name("SITE")
    nullableStringAdapter.toJson(writer, value_.SITE)
    writer.name("action")
    nullableStringAdapter.toJson(writer, value_.action)
    writer.name("appVersion")
    nullableStringAdapter.toJson(writer, value_.appVersion)
    writer.name("brokerName")
    nullableStringAdapter.toJson(writer, value_.brokerName)
    writer.name("controller")
    nullableStringAdapter.toJson(writer, value_.controller)
    writer.name("notificationToken")
    nullableStringAdapter.toJson(writer, value_.notificationToken)
    writer.name("platform")
    nullableStringAdapter.toJson(writer, value_.platform)
    writer.name("platformType")
    nullableStringAdapter.toJson(writer, value_.platformType)
    writer.name("site")
    nullableStringAdapter.toJson(writer, value_.site)
    writer.endObject()
  }
}
