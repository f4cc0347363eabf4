/*
 * Converts Listing objects to and from JSON objects with Moshi: fifteen known keys map to one
 * Address field and fourteen String fields. fromJson reads the keys in any order and records which
 * were present in a bit mask. It then builds Listing through a reflected constructor that takes
 * that mask, so absent keys keep Listing's own defaults. toJson writes every field back under the
 * same key names. The two child adapters and the cached constructor are shared by both directions
 * and across calls.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ListingJsonAdapter(moshi: Moshi) : JsonAdapter<Listing>() {
  /**
   * The index selectName returns is the position of a key in this list, so the order here must
   * match the numbered branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "address", "bedrooms", "fullBaths", "halfBaths", "isCondo", "isLot",
      "isMultiFamily", "listingURL", "mlsId", "price", "schoolElementary", "schoolHigh",
      "schoolMiddle", "squareFeet", "subdivision")

  private val nullableAddressAdapter: JsonAdapter<Address?> = moshi.adapter(Address::class.java,
      emptySet(), "address")

  /**
   * A single adapter serves all fourteen String keys, not only bedrooms, in both reading and
   * writing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "bedrooms")

  /**
   * Holds the reflected constructor after its first lookup. Concurrent callers may both see null
   * and look it up; each stores the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Listing>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Listing").append(')')
  }

  override fun fromJson(reader: JsonReader): Listing? {
    var address: Address? = null
    var bedrooms: String? = null
    var fullBaths: String? = null
    var halfBaths: String? = null
    var isCondo: String? = null
    var isLot: String? = null
    var isMultiFamily: String? = null
    var listingURL: String? = null
    var mlsId: String? = null
    var price: String? = null
    var schoolElementary: String? = null
    var schoolHigh: String? = null
    var schoolMiddle: String? = null
    var squareFeet: String? = null
    var subdivision: String? = null
    // Starts with all bits set. Each key that is read clears bit n, where n is its index in
    // options. A bit still set tells the constructor to use the Kotlin default for that parameter.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          address = nullableAddressAdapter.fromJson(reader)
          // A key that is present clears its bit even when its value is JSON null. An explicit
          // null therefore replaces the default, while a missing key keeps it. A repeated key
          // keeps the last value read.
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          bedrooms = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          fullBaths = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
          halfBaths = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        4 -> {
          isCondo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
        5 -> {
          isLot = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        6 -> {
          isMultiFamily = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFFBF.toInt()
        }
        7 -> {
          listingURL = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFF7F.toInt()
        }
        8 -> {
          mlsId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFEFF.toInt()
        }
        9 -> {
          price = nullableStringAdapter.fromJson(reader)
          // For input holding only "price" (index 9), the mask becomes -1 and 0xFFFFFDFF, which
          // clears only the 512 bit. All fourteen other parameters then take their defaults.
          mask0 = mask0 and 0xFFFFFDFF.toInt()
        }
        10 -> {
          schoolElementary = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFFBFF.toInt()
        }
        11 -> {
          schoolHigh = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFF7FF.toInt()
        }
        12 -> {
          schoolMiddle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFEFFF.toInt()
        }
        13 -> {
          squareFeet = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFDFFF.toInt()
        }
        14 -> {
          subdivision = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xFFFFBFFF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The field is read into a local once, so this call uses a single constructor reference even
    // if another thread stores one meanwhile.
    var localConstructor = constructorRef
    if (localConstructor == null) {
      // The signature lists the fifteen fields in options order, then the Int mask, then the
      // marker type. It must match Listing's default-arguments constructor, or
      // getDeclaredConstructor throws NoSuchMethodException.
      localConstructor = Listing::class.java.getDeclaredConstructor(Address::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // The arguments follow the same order as the lookup. The trailing null fills the marker slot.
    return localConstructor.newInstance(address, bedrooms, fullBaths, halfBaths, isCondo, isLot,
        isMultiFamily, listingURL, mlsId, price, schoolElementary, schoolHigh, schoolMiddle,
        squareFeet, subdivision, mask0, null)
  }

  /**
   * Rejects a null Listing rather than writing JSON null. It writes all fifteen keys in a fixed
   * order, passing null fields to the child adapters as they are.
   */
  public override fun toJson(writer: JsonWriter, `value`: Listing?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("address")
    nullableAddressAdapter.toJson(writer, value.address)
    writer.name("bedrooms")
    nullableStringAdapter.toJson(writer, value.bedrooms)
    writer.name("fullBaths")
    nullableStringAdapter.toJson(writer, value.fullBaths)
    writer.name("halfBaths")
    nullableStringAdapter.toJson(writer, value.halfBaths)
    writer.name("isCondo")
    nullableStringAdapter.toJson(writer, value.isCondo)
    writer.name("isLot")
    nullableStringAdapter.toJson(writer, value.isLot)
    writer.name("isMultiFamily")
    nullableStringAdapter.toJson(writer, value.isMultiFamily)
    writer.name("listingURL")
    nullableStringAdapter.toJson(writer, value.listingURL)
    writer.name("mlsId")
    nullableStringAdapter.toJson(writer, value.mlsId)
    writer.name("price")
    nullableStringAdapter.toJson(writer, value.price)
    writer.name("schoolElementary")
    nullableStringAdapter.toJson(writer, value.schoolElementary)
    writer.name("schoolHigh")
    nullableStringAdapter.toJson(writer, value.schoolHigh)
    writer.name("schoolMiddle")
    nullableStringAdapter.toJson(writer, value.schoolMiddle)
    writer.name("squareFeet")
    nullableStringAdapter.toJson(writer, value.squareFeet)
    writer.name("subdivision")
    nullableStringAdapter.toJson(writer, value.subdivision)
    writer.endObject()
  }
}
