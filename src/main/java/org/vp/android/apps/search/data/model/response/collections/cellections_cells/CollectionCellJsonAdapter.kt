/*
 * Converts one collection cell between a JSON object and a CollectionCell using Moshi. fromJson
 * reads the object's keys and sends each known key, by its index in options, to one of four shared
 * sub-adapters. While it reads, it clears one bit per key in a mask. The mask then picks either
 * the plain constructor or a reflectively found defaults constructor, which is cached in
 * constructorRef. toJson writes the same fourteen keys in a fixed order. Each key's position in
 * options must match its branch number in fromJson and its bit in the mask.
 */
package org.vp.android.apps.search.data.model.response.collections.cellections_cells

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell

/**
 * Moshi adapter for a single collection cell, handling the optional
 * [listings][PropertyListingCell] and [cells][CELLS] sub-lists.
 */
class CollectionCellJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectionCell>() {

    /** JSON field selection options. */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "A",
        "C",
        "CGC",
        "CH",
        "DT_C",
        "DT_LU",
        "MSC_CD_COLLECTION",
        "N",
        "PB",
        "PHOTO",
        "PR",
        "V1",
        "listings",
        "cells",
    )

    /**
     * One adapter serves all twelve string keys, not just "A", so its settings apply to every
     * string field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "A")
    /**
     * Uses the boxed Integer type so that a JSON null yields null rather than failing as a
     * primitive would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "CGC")
    /**
     * Each list element is read and written by whatever adapter Moshi supplies for
     * PropertyListingCell.
     */
    private val nullableListOfPropertyListingCellAdapter: JsonAdapter<List<PropertyListingCell>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PropertyListingCell::class.java),
            emptySet(),
            "listings",
        )
    private val nullableListOfCELLSAdapter: JsonAdapter<List<CELLS>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CELLS::class.java),
            emptySet(),
            "cells",
        )

    /** Cached synthetic defaults constructor, resolved on first use. */
    @Volatile
    private var constructorRef: Constructor<CollectionCell>? = null

    /**
     * Returns a descriptive string for this adapter.
     */
    override fun toString(): String = buildString(36) {
        // The builder capacity of 36 is the exact length of
        // "GeneratedJsonAdapter(CollectionCell)": 21 + 14 + 1 characters.
        append("GeneratedJsonAdapter(").append("CollectionCell").append(')')
    }

    /**
     * Deserializes a [CollectionCell] from [reader], using a cached
     * reflection fallback for Kotlin default arguments.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): CollectionCell {
        // Every local starts as null, so a key that is absent and a key given as JSON null both
        // leave null here; only the mask tells them apart.
        var A: String? = null
        var C: String? = null
        var CGC: Int? = null
        var CH: String? = null
        var DT_C: String? = null
        var DT_LU: String? = null
        var MSC_CD_COLLECTION: String? = null
        var N: String? = null
        var PB: String? = null
        var PHOTO: String? = null
        var PR: String? = null
        var V1: String? = null
        var listings: List<PropertyListingCell>? = null
        var cells: List<CELLS>? = null
        // Starting from -1 sets every bit, and bits 0 to 13 mean the matching key has not been
        // seen yet.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a key not listed there.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their whole value, so extra server
                    // fields do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    A = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is null, so an explicit null
                    // overrides the constructor default.
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    C = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    CGC = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    CH = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    DT_C = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    DT_LU = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }

                6 -> {
                    MSC_CD_COLLECTION = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }

                7 -> {
                    N = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }

                8 -> {
                    PB = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }

                9 -> {
                    PHOTO = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }

                10 -> {
                    PR = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }

                11 -> {
                    V1 = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }

                12 -> {
                    listings = nullableListOfPropertyListingCellAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }

                13 -> {
                    cells = nullableListOfCELLSAdapter.fromJson(reader)
                    // If a key repeats, the later value replaces the earlier one and the bit
                    // simply stays cleared.
                    mask = mask and 0xffffdfff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffc000 has bits 0 to 13 clear, which happens only when all fourteen keys appeared.
        // Example: if "A" and "listings" are missing, bits 0 and 12 stay set, the mask is
        // 0xffffd001, and the else branch runs so that those two parameters get their declared
        // defaults.
        if (mask == 0xffffc000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CollectionCell(
                A = A,
                C = C,
                CGC = CGC,
                CH = CH,
                DT_C = DT_C,
                DT_LU = DT_LU,
                MSC_CD_COLLECTION = MSC_CD_COLLECTION,
                N = N,
                PB = PB,
                PHOTO = PHOTO,
                PR = PR,
                V1 = V1,
                listings = listings,
                cells = cells,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<CollectionCell> =
                this.constructorRef
                    ?: CollectionCell::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        List::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // The defaults constructor reads the set bits in mask to choose which arguments to
            // replace with defaults; the last argument fills the marker parameter and is passed as
            // null.
            return localConstructor.newInstance(
                A,
                C,
                CGC,
                CH,
                DT_C,
                DT_LU,
                MSC_CD_COLLECTION,
                N,
                PB,
                PHOTO,
                PR,
                V1,
                listings,
                cells,
                mask,
                null,
            )
        }
    }

    /**
     * Serializes [value_] to [writer].
     */
    override fun toJson(writer: JsonWriter, value_: CollectionCell?) {
        // Null is rejected here; wrapping this adapter with nullSafe() lets null cells be written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All fourteen keys are written in the same order as options. A null field goes through
        // writer.nullValue, so whether it appears as null or is left out depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("A")
        nullableStringAdapter.toJson(writer, value_.A)
        writer.name("C")
        nullableStringAdapter.toJson(writer, value_.C)
        writer.name("CGC")
        nullableIntAdapter.toJson(writer, value_.CGC)
        writer.name("CH")
        nullableStringAdapter.toJson(writer, value_.CH)
        writer.name("DT_C")
        nullableStringAdapter.toJson(writer, value_.DT_C)
        writer.name("DT_LU")
        nullableStringAdapter.toJson(writer, value_.DT_LU)
        writer.name("MSC_CD_COLLECTION")
        nullableStringAdapter.toJson(writer, value_.MSC_CD_COLLECTION)
        writer.name("N")
        nullableStringAdapter.toJson(writer, value_.N)
        writer.name("PB")
        nullableStringAdapter.toJson(writer, value_.PB)
        writer.name("PHOTO")
        nullableStringAdapter.toJson(writer, value_.PHOTO)
        writer.name("PR")
        nullableStringAdapter.toJson(writer, value_.PR)
        writer.name("V1")
        nullableStringAdapter.toJson(writer, value_.V1)
        writer.name("listings")
        nullableListOfPropertyListingCellAdapter.toJson(writer, value_.listings)
        writer.name("cells")
        nullableListOfCELLSAdapter.toJson(writer, value_.cells)
        writer.endObject()
    }
}
