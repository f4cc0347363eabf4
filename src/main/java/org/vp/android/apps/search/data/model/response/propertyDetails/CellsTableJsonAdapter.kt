/*
 * Reads and writes a CellsTable: its CELLS list of cells, the COLLAPSED, ID and S strings, and an
 * R value of type VPR. fromJson builds the table from the four scalar keys first. It assigns CELLS
 * afterwards, and only if that key was read.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * A missing CELLS key keeps the class's empty-list default; an explicit JSON null stays null.
 */
class CellsTableJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CellsTable>() {
    /**
     * Indices 0 to 4 follow this order and select the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CELLS", "COLLAPSED", "ID", "R", "S")

    /**
     * Typed MutableList so the parsed list can be assigned straight to the property. Each element
     * is a CELLS object filled through its public fields.
     */
    private val nullableMutableListOfCELLSAdapter: JsonAdapter<MutableList<CELLS>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, CELLS::class.java),
            emptySet(), "CELLS")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "COLLAPSED")

    private val nullableVPRAdapter: JsonAdapter<VPR?> = moshi.adapter(VPR::class.java, emptySet(), "R")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("CellsTable").append(')')
    }

    override fun fromJson(reader: JsonReader): CellsTable {
        var CELLS: MutableList<CELLS>? = null
        var cellsSet = false
        var COLLAPSED: String? = null
        var ID: String? = null
        var R: VPR? = null
        var S: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    CELLS = nullableMutableListOfCELLSAdapter.fromJson(reader)
                    cellsSet = true
                }
                1 -> COLLAPSED = nullableStringAdapter.fromJson(reader)
                2 -> ID = nullableStringAdapter.fromJson(reader)
                3 -> R = nullableVPRAdapter.fromJson(reader)
                4 -> S = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // CELLS is not a constructor argument, so it is set as a property afterwards. For example,
        // {"ID":"t","CELLS":null} ends with CELLS null, while {"ID":"t"} keeps the initial value.
        val result = CellsTable(COLLAPSED = COLLAPSED, ID = ID, R = R, S = S)
        if (cellsSet) result.CELLS = CELLS
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CellsTable?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CELLS")
        // A null CELLS, like any null here, is dropped by Moshi's writer unless serializeNulls is
        // on.
        nullableMutableListOfCELLSAdapter.toJson(writer, value_.CELLS)
        writer.name("COLLAPSED")
        nullableStringAdapter.toJson(writer, value_.COLLAPSED)
        writer.name("ID")
        nullableStringAdapter.toJson(writer, value_.ID)
        writer.name("R")
        nullableVPRAdapter.toJson(writer, value_.R)
        writer.name("S")
        nullableStringAdapter.toJson(writer, value_.S)
        writer.endObject()
    }
}
