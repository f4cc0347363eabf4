/*
 * Decodes and encodes PropertyListings by hand. fromJson walks the object's keys, decodes each
 * known key with the adapter for its type and clears that field's bit in a mask. It then builds
 * the instance through the reflected, cached defaults constructor, so absent keys take the data
 * class defaults. toJson writes both properties in declaration order, each through its nullable
 * adapter.
 */
package org.vp.android.apps.search.data.model.response.agent_properties_listing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [PropertyListings].
 */
internal class PropertyListingsJsonAdapter(moshi: Moshi) : JsonAdapter<PropertyListings>() {

    /**
     * The index in this list is what selectName returns, and it is also the bit cleared in mask
     * for that field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "CELLS", "FOUNDPROPERTY"
    )

    private val nullableListOfPropertyListingCellAdapter: JsonAdapter<List<PropertyListingCell>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PropertyListingCell::class.java),
            emptySet(),
            "CELLS"
        )
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "FOUNDPROPERTY")

    override fun toString(): String = "GeneratedJsonAdapter(PropertyListings)"

    override fun fromJson(reader: JsonReader): PropertyListings? {
        var CELLS: List<PropertyListingCell>? = null
        var FOUNDPROPERTY: String? = null
        // A set bit tells the synthetic constructor to use that parameter's default value
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    CELLS = nullableListOfPropertyListingCellAdapter.fromJson(reader)
                    // Bit 0 is cleared even for an explicit JSON null, so "CELLS": null yields a
                    // null list rather than the empty default; only a missing key gives
                    // ArrayList().
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    FOUNDPROPERTY = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()

        // The parameters are the two properties, then the Int mask and the marker type that
        // identify the synthetic defaults constructor; concurrent first calls may each do the
        // lookup before one is stored.
        val localCtor = constructorRef ?: PropertyListings::class.java.getDeclaredConstructor(
            List::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return localCtor.newInstance(
            CELLS,
            FOUNDPROPERTY,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PropertyListings?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("CELLS")
        nullableListOfPropertyListingCellAdapter.toJson(writer, value.CELLS)
        writer.name("FOUNDPROPERTY")
        nullableStringAdapter.toJson(writer, value.FOUNDPROPERTY)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<PropertyListings>? = null
}
