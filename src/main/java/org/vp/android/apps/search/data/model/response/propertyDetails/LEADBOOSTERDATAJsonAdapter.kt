/*
 * Reads and writes LEADBOOSTERDATA as a JSON object with one optional "listing" key, and hands the
 * nested value to the Listing adapter obtained from Moshi. fromJson records which keys appeared in
 * a bit mask. It then builds the object through Kotlin's default-argument constructor, which is
 * looked up by reflection once and cached in constructorRef.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import org.vp.android.apps.search.data.model.response.search.Listing

class LEADBOOSTERDATAJsonAdapter(
        moshi: Moshi
) : JsonAdapter<LEADBOOSTERDATA>() {
  private val options: JsonReader.Options = JsonReader.Options.of("listing")

  private val nullableListingAdapter: JsonAdapter<Listing?> =
      moshi.adapter(Listing::class.java, emptySet(), "listing")

  @Volatile
  private var constructorRef: Constructor<LEADBOOSTERDATA>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("LEADBOOSTERDATA").append(')') }

  override fun fromJson(reader: JsonReader): LEADBOOSTERDATA {
    var listing: Listing? = null

    // All bits set means every parameter takes its default, and clearing bit 0 marks listing as
    // supplied: -1 and 0xfffffffe gives -2.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            listing = nullableListingAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unmatched keys are consumed together with their values so the loop continues, so an
          // object like {"x":1} yields a null listing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<LEADBOOSTERDATA> = this.constructorRef ?:
        LEADBOOSTERDATA::class.java.getDeclaredConstructor(Listing::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        listing,
        mask0,
        null
        )
  }

  override fun toJson(writer: JsonWriter, value: LEADBOOSTERDATA?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("listing")
    nullableListingAdapter.toJson(writer, value.listing)
    writer.endObject()
  }
}
