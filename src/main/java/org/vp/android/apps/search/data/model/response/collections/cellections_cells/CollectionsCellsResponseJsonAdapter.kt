/*
 * Converts the top-level collections response between JSON and CollectionsCellsResponse using the
 * same scheme as the single-cell adapter. fromJson reads up to three list-valued keys and clears
 * one mask bit for each key it sees. The mask then chooses between the plain constructor and a
 * cached reflective defaults constructor. toJson writes the three keys in a fixed order.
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

/**
 * Moshi adapter for the top-level collections response, handling nested
 * [CollectionCell] and [CELLS] lists.
 *
 * @see CollectionCellJsonAdapter Adapter for individual collection cells.
 */
class CollectionsCellsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectionsCellsResponse>() {

    /** JSON field selection options for top-level collections keys. */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "collectionCells",
        "myCollectionCells",
        "messageCells",
    )

    /**
     * One adapter serves both collectionCells and myCollectionCells; each element goes through
     * Moshi's adapter for CollectionCell.
     */
    private val nullableListOfCollectionCellAdapter: JsonAdapter<List<CollectionCell>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CollectionCell::class.java),
            emptySet(),
            "collectionCells",
        )
    /**
     * Elements of messageCells are handled by Moshi's adapter for CELLS, the same element type
     * used by the single cell's "cells" key.
     */
    private val nullableListOfCELLSAdapter: JsonAdapter<List<CELLS>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CELLS::class.java),
            emptySet(),
            "messageCells",
        )

    /** Cached synthetic defaults constructor, resolved on first use. */
    @Volatile
    private var constructorRef: Constructor<CollectionsCellsResponse>? = null

    /**
     * Returns a descriptive string for this adapter.
     */
    override fun toString(): String = buildString(46) {
        // The capacity of 46 matches "GeneratedJsonAdapter(CollectionsCellsResponse)": 21 + 24 + 1
        // characters.
        append("GeneratedJsonAdapter(").append("CollectionsCellsResponse").append(')')
    }

    /**
     * Deserializes a [CollectionsCellsResponse] from [reader], using a
     * cached reflection fallback for Kotlin default arguments.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): CollectionsCellsResponse {
        var collectionCells: List<CollectionCell>? = null
        var myCollectionCells: List<CollectionCell>? = null
        var messageCells: List<CELLS>? = null
        // Bits 0, 1 and 2 stand for collectionCells, myCollectionCells and messageCells, and each
        // is cleared once its key is read.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys other than the three listed are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    collectionCells = nullableListOfCollectionCellAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    // Reads the same element type as collectionCells but keeps its own bit, so
                    // either list can be absent independently.
                    myCollectionCells = nullableListOfCollectionCellAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    messageCells = nullableListOfCELLSAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 means all three keys were present. Example: if only collectionCells arrives,
        // the mask is 0xfffffffe, which does not match, so bits 1 and 2 make the other two lists
        // take their constructor defaults.
        if (mask == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CollectionsCellsResponse(
                collectionCells = collectionCells,
                myCollectionCells = myCollectionCells,
                messageCells = messageCells,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<CollectionsCellsResponse> =
                this.constructorRef
                    ?: CollectionsCellsResponse::class.java.getDeclaredConstructor(
                        List::class.java,
                        List::class.java,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    ).also { this.constructorRef = it }
            // The cached constructor takes the three lists, then the mask of parameters that need
            // defaults, then null for the marker parameter.
            return localConstructor.newInstance(
                collectionCells,
                myCollectionCells,
                messageCells,
                mask,
                null,
            )
        }
    }

    /**
     * Serializes [value_] to [writer].
     */
    override fun toJson(writer: JsonWriter, value_: CollectionsCellsResponse?) {
        // A null response cannot be written directly; wrap the adapter with nullSafe() for that.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("collectionCells")
        // Null lists go through writer.nullValue, so the writer's serializeNulls setting decides
        // whether they appear in the output.
        nullableListOfCollectionCellAdapter.toJson(writer, value_.collectionCells)
        writer.name("myCollectionCells")
        nullableListOfCollectionCellAdapter.toJson(writer, value_.myCollectionCells)
        writer.name("messageCells")
        nullableListOfCELLSAdapter.toJson(writer, value_.messageCells)
        writer.endObject()
    }
}
