/*
 * Turns a JSON object with up to twenty-two string keys into a MSDSPARAMETERPAIRS and writes one
 * back. fromJson matches each key against the options table, reads the value through the one
 * shared nullable string adapter and clears that key's bit in an inverted mask. The mask then goes
 * to the class's defaults constructor, which is found once by reflection and kept in
 * constructorRef, so keys missing from the JSON take the declared defaults. toJson writes every
 * property under the same key names and in the same order as the table.
 */
package org.vp.android.apps.search.data.model.response.save_search.load_saved_search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MSDSPARAMETERPAIRSJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MSDSPARAMETERPAIRS>() {
  /**
   * Each index here is the branch number in fromJson and also the mask bit for that key. Adding,
   * removing or reordering a key therefore means changing the table, the branches and the
   * constructor argument order together. Matching is exact and case-sensitive, so "SITE" (index 9)
   * and "site" (index 21) are separate properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("LL_RES_LAT_HIGH",
      "LL_RES_LAT_LOW", "LL_RES_LONG_HIGH", "LL_RES_LONG_LOW", "LSEARCH_FG_PUBLIC", "MAX_RESULTS",
      "MS_FG_EMAIL", "MS_FG_USERNOTIFICATION", "POLYGON", "SITE", "SPHINX_CONTEXT", "action",
      "appVersion", "cd_Contact", "controller", "notificationToken", "platform", "platformType",
      "resolution", "sc", "sd", "site")

  /**
   * Every property is a String?, so one adapter serves all of them; the name passed only labels
   * the lookup in Moshi's error messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "LL_RES_LAT_HIGH")

  @Volatile
  private var constructorRef: Constructor<MSDSPARAMETERPAIRS>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("MSDSPARAMETERPAIRS").append(')')
    }

  override fun fromJson(reader: JsonReader): MSDSPARAMETERPAIRS {
    var LL_RES_LAT_HIGH: String? = null
    var LL_RES_LAT_LOW: String? = null
    var LL_RES_LONG_HIGH: String? = null
    var LL_RES_LONG_LOW: String? = null
    var LSEARCH_FG_PUBLIC: String? = null
    var MAX_RESULTS: String? = null
    var MS_FG_EMAIL: String? = null
    var MS_FG_USERNOTIFICATION: String? = null
    var POLYGON: String? = null
    var SITE: String? = null
    var SPHINX_CONTEXT: String? = null
    var action: String? = null
    var appVersion: String? = null
    var cd_Contact: String? = null
    var controller: String? = null
    var notificationToken: String? = null
    var platform: String? = null
    var platformType: String? = null
    var resolution: String? = null
    var sc: String? = null
    var sd: String? = null
    var site: String? = null
    // Starts at -1 with all 32 bits set, meaning every property should take its default; each key
    // read clears its own bit. Example: JSON with only LL_RES_LAT_LOW and site clears bits 1 and
    // 21, leaving 0xffdffffd.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the key's index in options, or -1 for any key not listed.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value must be consumed as well, or the loop would next try to read it as a name.
          reader.skipValue()
        }
        0 -> {
          // A JSON null still clears the bit, so an explicit null stays null rather than falling
          // back to the default; if a key repeats, the later value wins.
          LL_RES_LAT_HIGH = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          LL_RES_LAT_LOW = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          LL_RES_LONG_HIGH = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          LL_RES_LONG_LOW = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          LSEARCH_FG_PUBLIC = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          MAX_RESULTS = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          MS_FG_EMAIL = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          MS_FG_USERNOTIFICATION = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          POLYGON = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          SITE = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          SPHINX_CONTEXT = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          action = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          appVersion = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }
        13 -> {
          cd_Contact = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffdfff.toInt()
        }
        14 -> {
          controller = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffbfff.toInt()
        }
        15 -> {
          notificationToken = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffff7fff.toInt()
        }
        16 -> {
          platform = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffeffff.toInt()
        }
        17 -> {
          platformType = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffdffff.toInt()
        }
        18 -> {
          resolution = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffbffff.toInt()
        }
        19 -> {
          sc = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfff7ffff.toInt()
        }
        20 -> {
          sd = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffefffff.toInt()
        }
        21 -> {
          site = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffdfffff.toInt()
        }
      }
    }
    reader.endObject()
    // Looks up the constructor Kotlin emits for default arguments: the twenty-two strings in
    // declaration order, then the int mask, then the marker type. If this parameter list no longer
    // matches the class, the lookup throws NoSuchMethodException.
    val localConstructor: Constructor<MSDSPARAMETERPAIRS> = constructorRef ?:
        MSDSPARAMETERPAIRS::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        constructorRef = it
      }
    // Arguments follow that order. The trailing null fills the marker slot, and each property
    // whose mask bit is still set is replaced by its default.
    return localConstructor.newInstance(LL_RES_LAT_HIGH, LL_RES_LAT_LOW, LL_RES_LONG_HIGH,
        LL_RES_LONG_LOW, LSEARCH_FG_PUBLIC, MAX_RESULTS, MS_FG_EMAIL, MS_FG_USERNOTIFICATION,
        POLYGON, SITE, SPHINX_CONTEXT, action, appVersion, cd_Contact, controller,
        notificationToken, platform, platformType, resolution, sc, sd, site, mask, null)
  }

  /**
   * A null object is refused rather than written as JSON null; callers that need that must wrap
   * the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: MSDSPARAMETERPAIRS?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("LL_RES_LAT_HIGH")
    // A null property still goes through the string adapter, which writes a JSON null; whether the
    // key then appears depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value.LL_RES_LAT_HIGH)
    writer.name("LL_RES_LAT_LOW")
    nullableStringAdapter.toJson(writer, value.LL_RES_LAT_LOW)
    writer.name("LL_RES_LONG_HIGH")
    nullableStringAdapter.toJson(writer, value.LL_RES_LONG_HIGH)
    writer.name("LL_RES_LONG_LOW")
    nullableStringAdapter.toJson(writer, value.LL_RES_LONG_LOW)
    writer.name("LSEARCH_FG_PUBLIC")
    nullableStringAdapter.toJson(writer, value.LSEARCH_FG_PUBLIC)
    writer.name("MAX_RESULTS")
    nullableStringAdapter.toJson(writer, value.MAX_RESULTS)
    writer.name("MS_FG_EMAIL")
    nullableStringAdapter.toJson(writer, value.MS_FG_EMAIL)
    writer.name("MS_FG_USERNOTIFICATION")
    nullableStringAdapter.toJson(writer, value.MS_FG_USERNOTIFICATION)
    writer.name("POLYGON")
    nullableStringAdapter.toJson(writer, value.POLYGON)
    writer.name("SITE")
    nullableStringAdapter.toJson(writer, value.SITE)
    writer.name("SPHINX_CONTEXT")
    nullableStringAdapter.toJson(writer, value.SPHINX_CONTEXT)
    writer.name("action")
    nullableStringAdapter.toJson(writer, value.action)
    writer.name("appVersion")
    nullableStringAdapter.toJson(writer, value.appVersion)
    writer.name("cd_Contact")
    nullableStringAdapter.toJson(writer, value.cd_Contact)
    writer.name("controller")
    nullableStringAdapter.toJson(writer, value.controller)
    writer.name("notificationToken")
    nullableStringAdapter.toJson(writer, value.notificationToken)
    writer.name("platform")
    nullableStringAdapter.toJson(writer, value.platform)
    writer.name("platformType")
    nullableStringAdapter.toJson(writer, value.platformType)
    writer.name("resolution")
    nullableStringAdapter.toJson(writer, value.resolution)
    writer.name("sc")
    nullableStringAdapter.toJson(writer, value.sc)
    writer.name("sd")
    nullableStringAdapter.toJson(writer, value.sd)
    writer.name("site")
    nullableStringAdapter.toJson(writer, value.site)
    writer.endObject()
  }
}
