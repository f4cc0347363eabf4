/*
 * Converts between JSON objects and AppNotification instances with Moshi, reading and writing 34
 * keys, all as nullable strings. Reading walks the object once, matches each key by its position
 * in a fixed name list, stores the value and clears one bit in one of two Int masks; keys not in
 * the list are skipped. The values and both masks then go to a constructor found by reflection and
 * cached after first use, so keys absent from the JSON take AppNotification's own defaults.
 * Writing emits the same 34 keys in the same order, so this adapter can read back what it writes.
 */
package org.vp.android.apps.search.data.model.response.app_notifications

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only during construction, to obtain the string adapter; nothing else
 * from it is kept.
 */
class AppNotificationJsonAdapter(moshi: Moshi) : JsonAdapter<AppNotification>() {
  /**
   * The position of each name here is the index that selectName returns, and fromJson relies on
   * that index both to pick the branch and to pick the mask bit. Indices 0 to 31 map to bits 0 to
   * 31 of mask0, and indices 32 and 33 map to bits 0 and 1 of mask1. Reordering or inserting a
   * name therefore means shifting every later branch and bit to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("MSSN_CD_CONTACT",
      "MSSN_CD_CONTACT_COLTYPE", "MSSN_CD_SEARCHID", "MSSN_CD_SEARCHID_COLTYPE",
      "MSSN_CD_SEARCHNOTIFICATIONID", "MSSN_CD_SEARCHNOTIFICATIONID_COLTYPE",
      "MSSN_DT_DISABLED", "MSSN_DT_DISABLED_COLTYPE", "MSSN_DT_LASTVIEWED",
      "MSSN_DT_LASTVIEWED_COLTYPE", "MSSN_DT_RUN", "MSSN_DT_RUN_COLTYPE",
      "MSSN_JSONNEWLISTINGSLIST", "MSSN_JSONNEWLISTINGSLIST_COLTYPE",
      "MSSN_JSONNEWLISTINGSLIST_COUNT", "MSSN_JSONOPENHOUSELIST",
      "MSSN_JSONOPENHOUSELIST_COLTYPE", "MSSN_JSONOPENHOUSELIST_COUNT",
      "MSSN_JSONPRICECHANGELIST", "MSSN_JSONPRICECHANGELIST_COLTYPE",
      "MSSN_JSONPRICECHANGELIST_COUNT", "MSSN_JSONSOLDLIST", "MSSN_JSONSOLDLIST_COLTYPE",
      "MSSN_JSONSOLDLIST_COUNT", "MSSN_JSONSTATUSCHANGELIST",
      "MSSN_JSONSTATUSCHANGELIST_COLTYPE", "MSSN_JSONSTATUSCHANGELIST_COUNT",
      "MSSN_NOTIFICATIONTOKEN", "MSSN_NOTIFICATIONTOKEN_COLTYPE", "MSSN_SINGLE_CD_MLS",
      "MSSN_TOTALCOUNT", "MSS_NM_SEARCH", "MSS_NM_SEARCH_COLTYPE", "DA")

  /**
   * One adapter serves all 34 keys, because every value is read and written as a nullable string.
   * It is looked up once here rather than on each call.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "MSSN_CD_CONTACT")

  /**
   * This starts null and is filled on the first fromJson call. Volatile makes the stored reference
   * visible to other threads. If two threads race, each does the reflective lookup and stores an
   * equivalent constructor, so the result is the same either way.
   */
  @Volatile
  private var constructorRef: Constructor<AppNotification>? = null

  /**
   * Returns a fixed label naming the target type. The capacity of 37 matches the label's length,
   * so the builder does not need to grow.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AppNotification").append(')')
  }

  /**
   * If the same key appears twice, the later value overwrites the earlier one, and clearing an
   * already cleared bit changes nothing. An empty object leaves both masks at -1, so every
   * property comes from the constructor's defaults.
   */
  override fun fromJson(reader: JsonReader): AppNotification {
    var MSSN_CD_CONTACT: String? = null
    var MSSN_CD_CONTACT_COLTYPE: String? = null
    var MSSN_CD_SEARCHID: String? = null
    var MSSN_CD_SEARCHID_COLTYPE: String? = null
    var MSSN_CD_SEARCHNOTIFICATIONID: String? = null
    var MSSN_CD_SEARCHNOTIFICATIONID_COLTYPE: String? = null
    var MSSN_DT_DISABLED: String? = null
    var MSSN_DT_DISABLED_COLTYPE: String? = null
    var MSSN_DT_LASTVIEWED: String? = null
    var MSSN_DT_LASTVIEWED_COLTYPE: String? = null
    var MSSN_DT_RUN: String? = null
    var MSSN_DT_RUN_COLTYPE: String? = null
    var MSSN_JSONNEWLISTINGSLIST: String? = null
    var MSSN_JSONNEWLISTINGSLIST_COLTYPE: String? = null
    var MSSN_JSONNEWLISTINGSLIST_COUNT: String? = null
    var MSSN_JSONOPENHOUSELIST: String? = null
    var MSSN_JSONOPENHOUSELIST_COLTYPE: String? = null
    var MSSN_JSONOPENHOUSELIST_COUNT: String? = null
    var MSSN_JSONPRICECHANGELIST: String? = null
    var MSSN_JSONPRICECHANGELIST_COLTYPE: String? = null
    var MSSN_JSONPRICECHANGELIST_COUNT: String? = null
    var MSSN_JSONSOLDLIST: String? = null
    var MSSN_JSONSOLDLIST_COLTYPE: String? = null
    var MSSN_JSONSOLDLIST_COUNT: String? = null
    var MSSN_JSONSTATUSCHANGELIST: String? = null
    var MSSN_JSONSTATUSCHANGELIST_COLTYPE: String? = null
    var MSSN_JSONSTATUSCHANGELIST_COUNT: String? = null
    var MSSN_NOTIFICATIONTOKEN: String? = null
    var MSSN_NOTIFICATIONTOKEN_COLTYPE: String? = null
    var MSSN_SINGLE_CD_MLS: String? = null
    var MSSN_TOTALCOUNT: String? = null
    var MSS_NM_SEARCH: String? = null
    var MSS_NM_SEARCH_COLTYPE: String? = null
    var DA: String? = null
    // A cleared bit marks a property read from JSON; set bits make the constructor use its default
    var mask0 = -1
    // A second mask is needed because an Int holds only 32 bits and there are 34 keys. Its unused
    // high bits stay set.
    var mask1 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name that is not in options, which sends that key to the
      // skip branch below.
      when (reader.selectName(options)) {
        0 -> {
          MSSN_CD_CONTACT = nullableStringAdapter.fromJson(reader)
          // Each mask literal clears exactly bit i for key index i. For example, JSON with only
          // MSSN_CD_CONTACT (index 0) and MSSN_DT_RUN (index 10) gives 0xfffffffe and 0xfffffbff,
          // which is mask0 = 0xfffffbfe; bits 0 and 10 are clear and every other property takes
          // its default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          MSSN_CD_CONTACT_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          MSSN_CD_SEARCHID = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          MSSN_CD_SEARCHID_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          MSSN_CD_SEARCHNOTIFICATIONID = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          MSSN_CD_SEARCHNOTIFICATIONID_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          MSSN_DT_DISABLED = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          MSSN_DT_DISABLED_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          MSSN_DT_LASTVIEWED = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          MSSN_DT_LASTVIEWED_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          MSSN_DT_RUN = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          MSSN_DT_RUN_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          MSSN_JSONNEWLISTINGSLIST = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          MSSN_JSONNEWLISTINGSLIST_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          MSSN_JSONNEWLISTINGSLIST_COUNT = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          MSSN_JSONOPENHOUSELIST = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          MSSN_JSONOPENHOUSELIST_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          MSSN_JSONOPENHOUSELIST_COUNT = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          MSSN_JSONPRICECHANGELIST = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          MSSN_JSONPRICECHANGELIST_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          MSSN_JSONPRICECHANGELIST_COUNT = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          MSSN_JSONSOLDLIST = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          MSSN_JSONSOLDLIST_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        23 -> {
          MSSN_JSONSOLDLIST_COUNT = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xff7fffff.toInt()
        }
        24 -> {
          MSSN_JSONSTATUSCHANGELIST = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfeffffff.toInt()
        }
        25 -> {
          MSSN_JSONSTATUSCHANGELIST_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfdffffff.toInt()
        }
        26 -> {
          MSSN_JSONSTATUSCHANGELIST_COUNT = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfbffffff.toInt()
        }
        27 -> {
          MSSN_NOTIFICATIONTOKEN = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xf7ffffff.toInt()
        }
        28 -> {
          MSSN_NOTIFICATIONTOKEN_COLTYPE = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xefffffff.toInt()
        }
        29 -> {
          MSSN_SINGLE_CD_MLS = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xdfffffff.toInt()
        }
        30 -> {
          MSSN_TOTALCOUNT = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xbfffffff.toInt()
        }
        31 -> {
          MSS_NM_SEARCH = nullableStringAdapter.fromJson(reader)
          // For index 31 the literal 0x7fffffff already fits in an Int, so no toInt is needed. It
          // clears bit 31, the sign bit, which makes mask0 non-negative.
          mask0 = mask0 and 0x7fffffff
        }
        32 -> {
          MSS_NM_SEARCH_COLTYPE = nullableStringAdapter.fromJson(reader)
          // Numbering starts again at bit 0 for index 32, now in mask1.
          mask1 = mask1 and 0xfffffffe.toInt()
        }
        33 -> {
          DA = nullableStringAdapter.fromJson(reader)
          mask1 = mask1 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Both the name and its whole value are consumed, including any nested object or array,
          // so the loop resumes at the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // This fails if the object has not been fully consumed. The while loop above ensures it has.
    reader.endObject()
    // The parameter list must match AppNotification's defaults constructor exactly: the 34 string
    // properties in declaration order, then two Int masks, then the marker type. If a property is
    // added, removed or retyped without updating this list, getDeclaredConstructor throws
    // NoSuchMethodException on the first read.
    val localConstructor: Constructor<AppNotification> = this.constructorRef
        ?: AppNotification::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the same order as the lookup, and the trailing null fills the marker slot.
    // A key present in the JSON with a null value still clears its bit, so the explicit null is
    // passed through instead of being replaced by a default.
    return localConstructor.newInstance(
        MSSN_CD_CONTACT,
        MSSN_CD_CONTACT_COLTYPE,
        MSSN_CD_SEARCHID,
        MSSN_CD_SEARCHID_COLTYPE,
        MSSN_CD_SEARCHNOTIFICATIONID,
        MSSN_CD_SEARCHNOTIFICATIONID_COLTYPE,
        MSSN_DT_DISABLED,
        MSSN_DT_DISABLED_COLTYPE,
        MSSN_DT_LASTVIEWED,
        MSSN_DT_LASTVIEWED_COLTYPE,
        MSSN_DT_RUN,
        MSSN_DT_RUN_COLTYPE,
        MSSN_JSONNEWLISTINGSLIST,
        MSSN_JSONNEWLISTINGSLIST_COLTYPE,
        MSSN_JSONNEWLISTINGSLIST_COUNT,
        MSSN_JSONOPENHOUSELIST,
        MSSN_JSONOPENHOUSELIST_COLTYPE,
        MSSN_JSONOPENHOUSELIST_COUNT,
        MSSN_JSONPRICECHANGELIST,
        MSSN_JSONPRICECHANGELIST_COLTYPE,
        MSSN_JSONPRICECHANGELIST_COUNT,
        MSSN_JSONSOLDLIST,
        MSSN_JSONSOLDLIST_COLTYPE,
        MSSN_JSONSOLDLIST_COUNT,
        MSSN_JSONSTATUSCHANGELIST,
        MSSN_JSONSTATUSCHANGELIST_COLTYPE,
        MSSN_JSONSTATUSCHANGELIST_COUNT,
        MSSN_NOTIFICATIONTOKEN,
        MSSN_NOTIFICATIONTOKEN_COLTYPE,
        MSSN_SINGLE_CD_MLS,
        MSSN_TOTALCOUNT,
        MSS_NM_SEARCH,
        MSS_NM_SEARCH_COLTYPE,
        DA,
        mask0,
        mask1,
        null
    )
  }

  /**
   * All 34 keys are written in options order, so the output matches what fromJson expects.
   */
  override fun toJson(writer: JsonWriter, value: AppNotification?) {
    if (value == null) {
      // A null AppNotification is rejected rather than written. The message tells callers to use
      // nullSafe() when they need to write nulls.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("MSSN_CD_CONTACT")
    // A null property is written through nullValue, so whether its key appears in the output
    // depends on the writer's serializeNulls setting. When that setting is off, the pending name
    // is dropped together with the null.
    nullableStringAdapter.toJson(writer, value.MSSN_CD_CONTACT)
    writer.name("MSSN_CD_CONTACT_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSSN_CD_CONTACT_COLTYPE)
    writer.name("MSSN_CD_SEARCHID")
    nullableStringAdapter.toJson(writer, value.MSSN_CD_SEARCHID)
    writer.name("MSSN_CD_SEARCHID_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSSN_CD_SEARCHID_COLTYPE)
    writer.name("MSSN_CD_SEARCHNOTIFICATIONID")
    nullableStringAdapter.toJson(writer, value.MSSN_CD_SEARCHNOTIFICATIONID)
    writer.name("MSSN_CD_SEARCHNOTIFICATIONID_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSSN_CD_SEARCHNOTIFICATIONID_COLTYPE)
    writer.name("MSSN_DT_DISABLED")
    nullableStringAdapter.toJson(writer, value.MSSN_DT_DISABLED)
    writer.name("MSSN_DT_DISABLED_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSSN_DT_DISABLED_COLTYPE)
    writer.name("MSSN_DT_LASTVIEWED")
    nullableStringAdapter.toJson(writer, value.MSSN_DT_LASTVIEWED)
    writer.name("MSSN_DT_LASTVIEWED_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSSN_DT_LASTVIEWED_COLTYPE)
    writer.name("MSSN_DT_RUN")
    nullableStringAdapter.toJson(writer, value.MSSN_DT_RUN)
    writer.name("MSSN_DT_RUN_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSSN_DT_RUN_COLTYPE)
    writer.name("MSSN_JSONNEWLISTINGSLIST")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONNEWLISTINGSLIST)
    writer.name("MSSN_JSONNEWLISTINGSLIST_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONNEWLISTINGSLIST_COLTYPE)
    writer.name("MSSN_JSONNEWLISTINGSLIST_COUNT")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONNEWLISTINGSLIST_COUNT)
    writer.name("MSSN_JSONOPENHOUSELIST")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONOPENHOUSELIST)
    writer.name("MSSN_JSONOPENHOUSELIST_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONOPENHOUSELIST_COLTYPE)
    writer.name("MSSN_JSONOPENHOUSELIST_COUNT")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONOPENHOUSELIST_COUNT)
    writer.name("MSSN_JSONPRICECHANGELIST")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONPRICECHANGELIST)
    writer.name("MSSN_JSONPRICECHANGELIST_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONPRICECHANGELIST_COLTYPE)
    writer.name("MSSN_JSONPRICECHANGELIST_COUNT")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONPRICECHANGELIST_COUNT)
    writer.name("MSSN_JSONSOLDLIST")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONSOLDLIST)
    writer.name("MSSN_JSONSOLDLIST_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONSOLDLIST_COLTYPE)
    writer.name("MSSN_JSONSOLDLIST_COUNT")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONSOLDLIST_COUNT)
    writer.name("MSSN_JSONSTATUSCHANGELIST")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONSTATUSCHANGELIST)
    writer.name("MSSN_JSONSTATUSCHANGELIST_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONSTATUSCHANGELIST_COLTYPE)
    writer.name("MSSN_JSONSTATUSCHANGELIST_COUNT")
    nullableStringAdapter.toJson(writer, value.MSSN_JSONSTATUSCHANGELIST_COUNT)
    writer.name("MSSN_NOTIFICATIONTOKEN")
    nullableStringAdapter.toJson(writer, value.MSSN_NOTIFICATIONTOKEN)
    writer.name("MSSN_NOTIFICATIONTOKEN_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSSN_NOTIFICATIONTOKEN_COLTYPE)
    writer.name("MSSN_SINGLE_CD_MLS")
    nullableStringAdapter.toJson(writer, value.MSSN_SINGLE_CD_MLS)
    writer.name("MSSN_TOTALCOUNT")
    nullableStringAdapter.toJson(writer, value.MSSN_TOTALCOUNT)
    writer.name("MSS_NM_SEARCH")
    nullableStringAdapter.toJson(writer, value.MSS_NM_SEARCH)
    writer.name("MSS_NM_SEARCH_COLTYPE")
    nullableStringAdapter.toJson(writer, value.MSS_NM_SEARCH_COLTYPE)
    // DA is written last, matching its last position in options and its last position among the
    // constructor arguments.
    writer.name("DA")
    nullableStringAdapter.toJson(writer, value.DA)
    // This closes the object opened by beginObject. Any exception thrown by a property write
    // before this point leaves the writer with the object still open.
    writer.endObject()
  }
}
