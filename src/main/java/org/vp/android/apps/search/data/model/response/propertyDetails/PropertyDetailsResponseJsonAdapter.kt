/*
 * Reads and writes PropertyDetailsResponse as JSON while tracking which of its fifteen keys
 * appeared. fromJson matches each key against options, decodes the value with the adapter for its
 * type and clears that key's bit in mask. Once the object ends, it calls the data class's defaults
 * constructor, cached in constructorRef, so keys that never appeared take their declared defaults.
 * toJson writes all fifteen keys in the same order through the same adapters. The order of
 * options, the when branch numbers, the mask bit numbers and the constructor's parameter order
 * must stay matched.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** GENERATED CODE */
public class PropertyDetailsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PropertyDetailsResponse>() {
  /**
   * The position of each name here is the value selectName returns for it. fromJson uses that
   * value both as the when branch and as the mask bit number, so reordering this list without also
   * changing those would put values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("CONTACT", "HEADER",
      "HEADER_CONTAINER_STYLE", "IMAGES", "INITIAL_HEADER_HEIGHT", "LEADBOOSTER_DATA",
      "PRESENTED_BY", "PRICE", "SHARE_TXT", "TABLE", "TAXES", "UNIVERSAL_DETAIL_LINK",
      "HEADER_PHOTO", "cd_MLS", "enc_site")

  /**
   * This single adapter is shared by every String field, not just CONTACT.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "CONTACT")

  private val nullableHEADERCONTAINERSTYLEAdapter: JsonAdapter<HEADERCONTAINERSTYLE?> =
      moshi.adapter(HEADERCONTAINERSTYLE::class.java, emptySet(), "HEADER_CONTAINER_STYLE")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "IMAGES")

  private val nullableLEADBOOSTERDATAAdapter: JsonAdapter<LEADBOOSTERDATA?> =
      moshi.adapter(LEADBOOSTERDATA::class.java, emptySet(), "LEADBOOSTER_DATA")

  /**
   * The adapter's type is MutableList, so toJson passes it a copy of TABLE made with toMutableList
   * rather than the List property itself.
   */
  private val nullableMutableListOfCellsTableAdapter: JsonAdapter<MutableList<CellsTable>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CellsTable::class.java), emptySet(),
      "TABLE")

  // Cached synthetic defaults constructor, looked up on first use
  @Volatile
  private var constructorRef: Constructor<PropertyDetailsResponse>? = null

  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("PropertyDetailsResponse").append(')') }

  public override fun fromJson(reader: JsonReader): PropertyDetailsResponse {
    var CONTACT: String? = null
    var HEADER: String? = null
    var HEADER_CONTAINER_STYLE: HEADERCONTAINERSTYLE? = null
    var IMAGES: List<String>? = null
    var INITIAL_HEADER_HEIGHT: String? = null
    var LEADBOOSTER_DATA: LEADBOOSTERDATA? = null
    var PRESENTED_BY: String? = null
    var PRICE: String? = null
    var SHARE_TXT: String? = null
    var TABLE: MutableList<CellsTable>? = null
    var TAXES: String? = null
    var UNIVERSAL_DETAIL_LINK: String? = null
    var HEADER_PHOTO: String? = null
    var cd_MLS: String? = null
    var enc_site: String? = null
    // Every bit starts set, and reading a key clears its bit. Any bit still set tells the defaults
    // constructor to use that parameter's declared default. For example, a body holding only
    // CONTACT and PRICE clears bits 0 and 7, which leaves -130, so the other thirteen fields get
    // defaults. A key that is present with a JSON null still clears its bit, so "IMAGES": null
    // yields null rather than an empty list.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          CONTACT = nullableStringAdapter.fromJson(reader)
          // XOR with all ones inverts the single bit, and the AND then clears it in mask. If a key
          // appears twice, the later value wins and the same bit is cleared again.
          mask = mask and (0xffffffff.toInt() xor (1 shl 0))
        }

        1 -> {
          HEADER = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 1))
        }

        2 -> {
          HEADER_CONTAINER_STYLE =
              nullableHEADERCONTAINERSTYLEAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 2))
        }

        3 -> {
          IMAGES = nullableListOfStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 3))
        }

        4 -> {
          INITIAL_HEADER_HEIGHT = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 4))
        }

        5 -> {
          LEADBOOSTER_DATA = nullableLEADBOOSTERDATAAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 5))
        }

        6 -> {
          PRESENTED_BY = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 6))
        }

        7 -> {
          PRICE = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 7))
        }

        8 -> {
          SHARE_TXT = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 8))
        }

        9 -> {
          TABLE = nullableMutableListOfCellsTableAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 9))
        }

        10 -> {
          TAXES = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 10))
        }

        11 -> {
          UNIVERSAL_DETAIL_LINK = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 11))
        }

        12 -> {
          HEADER_PHOTO = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 12))
        }

        13 -> {
          cd_MLS = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 13))
        }

        14 -> {
          enc_site = nullableStringAdapter.fromJson(reader)
          mask = mask and (0xffffffff.toInt() xor (1 shl 14))
        }

        -1 -> {
          // selectName returned -1, meaning the key is not one of the fifteen. Its name and value
          // are both skipped so that reading carries on with the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The constructor is looked up by reflection only when none is cached yet, and then stored.
    // Its last two parameters, an Int and the marker type, are the extra ones in the constructor
    // Kotlin generates for classes whose parameters have defaults.
    val localConstructor: Constructor<PropertyDetailsResponse> = this.constructorRef ?:
        PropertyDetailsResponse::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, HEADERCONTAINERSTYLE::class.java, List::class.java, String::class.java,
        LEADBOOSTERDATA::class.java, String::class.java, String::class.java, String::class.java,
        List::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // mask goes into the Int slot, and null fills the marker slot. Each parameter whose bit is
    // still set takes its default instead of the value passed here.
    return localConstructor.newInstance(
        CONTACT, HEADER, HEADER_CONTAINER_STYLE, IMAGES, INITIAL_HEADER_HEIGHT, LEADBOOSTER_DATA,
        PRESENTED_BY, PRICE, SHARE_TXT, TABLE, TAXES, UNIVERSAL_DETAIL_LINK, HEADER_PHOTO, cd_MLS,
        enc_site, mask, null)
  }

  public override fun toJson(writer: JsonWriter, value_: PropertyDetailsResponse?) {
    // A null top-level value is rejected here; wrapping the adapter with nullSafe() writes JSON
    // null instead.
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, in the same order as options. Whether a null field appears in the
    // output as a JSON null depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("CONTACT")
    nullableStringAdapter.toJson(writer, value_.CONTACT)
    writer.name("HEADER")
    nullableStringAdapter.toJson(writer, value_.HEADER)
    writer.name("HEADER_CONTAINER_STYLE")
    nullableHEADERCONTAINERSTYLEAdapter.toJson(writer, value_.HEADER_CONTAINER_STYLE)
    writer.name("IMAGES")
    nullableListOfStringAdapter.toJson(writer, value_.IMAGES)
    writer.name("INITIAL_HEADER_HEIGHT")
    nullableStringAdapter.toJson(writer, value_.INITIAL_HEADER_HEIGHT)
    writer.name("LEADBOOSTER_DATA")
    nullableLEADBOOSTERDATAAdapter.toJson(writer, value_.LEADBOOSTER_DATA)
    writer.name("PRESENTED_BY")
    nullableStringAdapter.toJson(writer, value_.PRESENTED_BY)
    writer.name("PRICE")
    nullableStringAdapter.toJson(writer, value_.PRICE)
    writer.name("SHARE_TXT")
    nullableStringAdapter.toJson(writer, value_.SHARE_TXT)
    writer.name("TABLE")
    nullableMutableListOfCellsTableAdapter.toJson(writer, value_.TABLE?.toMutableList())
    writer.name("TAXES")
    nullableStringAdapter.toJson(writer, value_.TAXES)
    writer.name("UNIVERSAL_DETAIL_LINK")
    nullableStringAdapter.toJson(writer, value_.UNIVERSAL_DETAIL_LINK)
    writer.name("HEADER_PHOTO")
    nullableStringAdapter.toJson(writer, value_.HEADER_PHOTO)
    writer.name("cd_MLS")
    nullableStringAdapter.toJson(writer, value_.cd_MLS)
    writer.name("enc_site")
    nullableStringAdapter.toJson(writer, value_.enc_site)
    writer.endObject()
  }
}
