/*
 * Reads and writes the single CELLS list of GetPOIFromMapItemsResponse, passing each element to
 * whatever adapter Moshi supplies for PoiCell. A flag records whether the key was seen, and
 * fromJson uses it to choose which constructor to call.
 */
package org.vp.android.apps.search.data.model.response.get_poi_from_map_params

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * A missing CELLS key keeps the class's empty-list default; an explicit JSON null stays null.
 */
class GetPOIFromMapItemsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetPOIFromMapItemsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("CELLS")

    private val nullableListOfPoiCellAdapter: JsonAdapter<List<PoiCell>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PoiCell::class.java),
            emptySet(), "CELLS")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("GetPOIFromMapItemsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): GetPOIFromMapItemsResponse {
        var CELLS: List<PoiCell>? = null
        // CELLS alone cannot tell an absent key from an explicit null, because both leave it null.
        // The flag records that the key was actually read.
        var cellsSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    CELLS = nullableListOfPoiCellAdapter.fromJson(reader)
                    cellsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {} leaves the flag false and runs the no-argument constructor, while
        // {"CELLS":null} sets the flag and passes null.
        return if (cellsSet) GetPOIFromMapItemsResponse(CELLS = CELLS) else GetPOIFromMapItemsResponse()
    }

    override fun toJson(writer: JsonWriter, value_: GetPOIFromMapItemsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CELLS")
        // With serializeNulls off, Moshi's writer drops a name that is followed by null. A null
        // CELLS is therefore not written, and it reads back as the default rather than null.
        nullableListOfPoiCellAdapter.toJson(writer, value_.CELLS)
        writer.endObject()
    }
}
