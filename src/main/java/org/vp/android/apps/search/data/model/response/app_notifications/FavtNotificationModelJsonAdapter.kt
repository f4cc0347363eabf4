/*
 * Converts between JSON objects and FavtNotificationModel by hand-coded key matching instead of
 * reflection. fromJson reads keys in any order through a precomputed name table, collects values
 * in locals, tracks which keys were seen in a bit mask, and then builds the model through its
 * default-arguments constructor. toJson writes the sixteen keys in a fixed order. The constructor
 * lookup is cached in a volatile field shared by all calls.
 */
package org.vp.android.apps.search.data.model.response.app_notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FavtNotificationModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FavtNotificationModel>() {
  /**
   * selectName returns a key's index in this list, or -1 if the name is not in it. The when
   * branches in fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cd_MLS", "sign", "priceTracker",
      "INFORMATION_LINE", "HEADER", "L_LISTING_PRICE", "L_LISTINGSTATUS", "LINE1", "LINE2", "LINE3",
      "LINE4", "MSFN_DS_MESSAGE", "MSFN_DT_LASTVIEWED", "PHOTO", "LP_PHOTO_URL", "L_MLS_NUMBER")

  /**
   * All sixteen properties are String?, so this one adapter handles every value in both
   * directions.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "cd_MLS")

  /**
   * The constructor is looked up on first use and then reused. If two threads race, each finds the
   * same constructor, so an overwrite is harmless.
   */
  @Volatile
  private var constructorRef: Constructor<FavtNotificationModel>? = null

  /**
   * The capacity 43 is the exact length of "GeneratedJsonAdapter(FavtNotificationModel)": 21 + 21
   * + 1 characters.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("FavtNotificationModel").append(')') }

  /**
   * If a key repeats, its later value overwrites the earlier one. A key given as explicit null
   * still counts as present.
   */
  public override fun fromJson(reader: JsonReader): FavtNotificationModel {
    var cd_MLS: String? = null
    var sign: String? = null
    var priceTracker: String? = null
    var INFORMATION_LINE: String? = null
    var HEADER: String? = null
    var L_LISTING_PRICE: String? = null
    var L_LISTINGSTATUS: String? = null
    var LINE1: String? = null
    var LINE2: String? = null
    var LINE3: String? = null
    var LINE4: String? = null
    var MSFN_DS_MESSAGE: String? = null
    var MSFN_DT_LASTVIEWED: String? = null
    var PHOTO: String? = null
    var LP_PHOTO_URL: String? = null
    var L_MLS_NUMBER: String? = null
    // The mask starts at -1, with all bits set. Each key read clears its own bit, from bit 0 for
    // index 0 up to bit 15 for index 15. A bit still set tells the constructor to use that
    // parameter's default. For example, JSON with only "sign" and "HEADER" clears bits 1 and 4, so
    // those two values are used and the other fourteen fall back to their defaults.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cd_MLS = nullableStringAdapter.fromJson(reader)
          // 0xfffffffe clears bit 0. The constant in each later branch clears the bit matching its
          // index, for example 0xffffff7f clears bit 7 for LINE1.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          sign = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          priceTracker = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          INFORMATION_LINE = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          HEADER = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          L_LISTING_PRICE = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          L_LISTINGSTATUS = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          LINE1 = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          LINE2 = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          LINE3 = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          LINE4 = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          MSFN_DS_MESSAGE = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          MSFN_DT_LASTVIEWED = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          PHOTO = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          LP_PHOTO_URL = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffbfff.toInt()
        }
        15 -> {
          L_MLS_NUMBER = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffff7fff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and its whole value, even a nested object or array, are consumed, so unknown
          // keys are ignored without breaking the read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This is the constructor that supports default arguments: sixteen Strings, then the Int mask,
    // then the marker type.
    val localConstructor = constructorRef ?:
        FavtNotificationModel::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
    // The null passed last fills the marker parameter. The mask decides which of the sixteen
    // values replace defaults.
    return localConstructor.newInstance(
      cd_MLS,
      sign,
      priceTracker,
      INFORMATION_LINE,
      HEADER,
      L_LISTING_PRICE,
      L_LISTINGSTATUS,
      LINE1,
      LINE2,
      LINE3,
      LINE4,
      MSFN_DS_MESSAGE,
      MSFN_DT_LASTVIEWED,
      PHOTO,
      LP_PHOTO_URL,
      L_MLS_NUMBER,
      mask,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, value: FavtNotificationModel?) {
    // This adapter rejects a null model. Nullable use needs the nullSafe wrapper named in the
    // message.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is named in the same order on each call, and each value, null or not, is handed to
    // the string adapter.
    writer.beginObject()
    writer.name("cd_MLS")
    nullableStringAdapter.toJson(writer, value.cd_MLS)
    writer.name("sign")
    nullableStringAdapter.toJson(writer, value.sign)
    writer.name("priceTracker")
    nullableStringAdapter.toJson(writer, value.priceTracker)
    writer.name("INFORMATION_LINE")
    nullableStringAdapter.toJson(writer, value.INFORMATION_LINE)
    writer.name("HEADER")
    nullableStringAdapter.toJson(writer, value.HEADER)
    writer.name("L_LISTING_PRICE")
    nullableStringAdapter.toJson(writer, value.L_LISTING_PRICE)
    writer.name("L_LISTINGSTATUS")
    nullableStringAdapter.toJson(writer, value.L_LISTINGSTATUS)
    writer.name("LINE1")
    nullableStringAdapter.toJson(writer, value.LINE1)
    writer.name("LINE2")
    nullableStringAdapter.toJson(writer, value.LINE2)
    writer.name("LINE3")
    nullableStringAdapter.toJson(writer, value.LINE3)
    writer.name("LINE4")
    nullableStringAdapter.toJson(writer, value.LINE4)
    writer.name("MSFN_DS_MESSAGE")
    nullableStringAdapter.toJson(writer, value.MSFN_DS_MESSAGE)
    writer.name("MSFN_DT_LASTVIEWED")
    nullableStringAdapter.toJson(writer, value.MSFN_DT_LASTVIEWED)
    writer.name("PHOTO")
    nullableStringAdapter.toJson(writer, value.PHOTO)
    writer.name("LP_PHOTO_URL")
    nullableStringAdapter.toJson(writer, value.LP_PHOTO_URL)
    writer.name("L_MLS_NUMBER")
    nullableStringAdapter.toJson(writer, value.L_MLS_NUMBER)
    writer.endObject()
  }
}
