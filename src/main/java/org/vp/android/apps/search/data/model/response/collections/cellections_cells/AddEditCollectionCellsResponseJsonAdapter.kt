/*
 * Maps AddEditCollectionCellsResponse to and from a JSON object with three string keys, a nested
 * "cells" list of CELLS lists and a "listings" list of PropertyListingCell. The three strings
 * share one nullable String adapter, while each list shape has its own parameterized adapter from
 * Moshi. fromJson reads keys in any order, clears one bit of mask per known key and skips the
 * rest. It then builds the object directly when all five keys were seen, or through a cached
 * defaults constructor otherwise. toJson writes all five keys in a fixed order.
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

class AddEditCollectionCellsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<AddEditCollectionCellsResponse>() {
    /**
     * Order matters: selectName returns 0 to 4 in this order, and index n clears bit 1 shl n in
     * fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("MSC_CD_COLLECTION", "MSC_DS_DESCRIPTION", "MSC_NM_COLLECTION", "cells", "listings")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "MSC_CD_COLLECTION")

    /**
     * Built as List<List<CELLS>>, so "cells" is read as an array of arrays.
     */
    private val nullableListOfListOfCELLSAdapter: JsonAdapter<List<List<CELLS>>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                Types.newParameterizedType(List::class.java, CELLS::class.java),
            ),
            emptySet(),
            "cells",
        )

    private val nullableListOfPropertyListingCellAdapter: JsonAdapter<List<PropertyListingCell>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PropertyListingCell::class.java),
            emptySet(),
            "listings",
        )

    /**
     * Looked up only when some key is missing from the input, then reused by later reads through
     * this adapter.
     */
    @Volatile
    private var constructorRef:
        Constructor<AddEditCollectionCellsResponse>? =
        null

    override fun toString(): String =
        buildString(52) {
            append("GeneratedJsonAdapter(").append("AddEditCollectionCellsResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): AddEditCollectionCellsResponse {
        var mSCCDCOLLECTION = null as String?
        var mSCDSDESCRIPTION = null as String?
        var mSCNMCOLLECTION = null as String?
        var cells = null as List<List<CELLS>>?
        var listings = null as List<PropertyListingCell>?
        // Each property read clears its bit; bits still set make the constructor use defaults.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and since its bit is already cleared
            // the mask does not change.
            when (reader.selectName(options)) {
                0 -> {
                    mSCCDCOLLECTION = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000001.inv()
                }

                1 -> {
                    mSCDSDESCRIPTION = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }

                2 -> {
                    mSCNMCOLLECTION = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000004.inv()
                }

                3 -> {
                    cells = nullableListOfListOfCELLSAdapter.fromJson(reader)
                    mask = mask and 0x00000008.inv()
                }

                4 -> {
                    listings = nullableListOfPropertyListingCellAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 has exactly the low five bits clear, one per key. For
        // {"MSC_CD_COLLECTION":"a","cells":[[]]} bits 0 and 3 clear to give 0xfffffff6, so the
        // reflective branch runs and the other three properties take defaults.
        return if (mask ==
            0xffffffe0.toInt()
        ) {
            AddEditCollectionCellsResponse(
                mSCCDCOLLECTION,
                mSCDSDESCRIPTION,
                mSCNMCOLLECTION,
                cells,
                listings,
            )
        } else {
            // The argument types follow the constructor's parameter order: three Strings, two
            // Lists with generics erased, then the int mask and the marker; a mismatch makes
            // getDeclaredConstructor throw NoSuchMethodException.
            val localConstructor: Constructor<AddEditCollectionCellsResponse> =
                this.constructorRef ?: AddEditCollectionCellsResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                mSCCDCOLLECTION,
                mSCDSDESCRIPTION,
                mSCNMCOLLECTION,
                cells,
                listings,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: AddEditCollectionCellsResponse?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in a fixed order no matter how they were ordered when read, and null
        // strings or lists go to their adapters as null.
        writer.beginObject()
        writer.name("MSC_CD_COLLECTION")
        nullableStringAdapter.toJson(writer, value_.MSC_CD_COLLECTION)
        writer.name("MSC_DS_DESCRIPTION")
        nullableStringAdapter.toJson(writer, value_.MSC_DS_DESCRIPTION)
        writer.name("MSC_NM_COLLECTION")
        nullableStringAdapter.toJson(writer, value_.MSC_NM_COLLECTION)
        writer.name("cells")
        nullableListOfListOfCELLSAdapter.toJson(writer, value_.cells)
        writer.name("listings")
        nullableListOfPropertyListingCellAdapter.toJson(writer, value_.listings)
        writer.endObject()
    }
}
