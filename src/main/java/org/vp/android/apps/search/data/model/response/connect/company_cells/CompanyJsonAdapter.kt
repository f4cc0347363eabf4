/*
 * Converts Company to and from JSON for Moshi, with one delegate adapter per property: a List
 * adapter for CELLS elements, a Notes adapter for R and an AgentData adapter for DATA. fromJson
 * matches keys by index and clears one mask bit for each property it sees. It then builds the
 * object through the cached Kotlin default-arguments constructor, so missing properties keep their
 * defaults. toJson writes all three names in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.connect.company_cells

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.AgentData
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import java.lang.reflect.Constructor

class CompanyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Company>() {
    /**
     * The option order sets the indexes: CELLS is 0, R is 1 and DATA is 2. These must match the
     * bit cleared in each branch and the constructor's parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CELLS", "R", "DATA")

    /**
     * Types.newParameterizedType builds the List<CELLS> type, so Moshi returns a list adapter that
     * reads each element with the CELLS adapter.
     */
    private val nullableListOfCELLSAdapter: JsonAdapter<List<CELLS?>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CELLS::class.java),
            emptySet(), "CELLS")

    private val nullableNotesAdapter: JsonAdapter<Notes?> = moshi.adapter(Notes::class.java,
            emptySet(), "R")

    private val nullableAgentDataAdapter: JsonAdapter<AgentData?> =
            moshi.adapter(AgentData::class.java, emptySet(), "DATA")

    @Volatile
    private var constructorRef: Constructor<Company>? = null

    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("Company").append(')') }

    override fun fromJson(reader: JsonReader): Company {
        var cELLS: List<CELLS?>? = null
        var r: Notes? = null
        var dATA: AgentData? = null
        // A cleared bit marks a property read from JSON; set bits fall back to defaults.
        var _mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one.
            when (reader.selectName(options)) {
                0 -> {
                    // CELLS
                    cELLS = nullableListOfCELLSAdapter.fromJson(reader)

                    // Bit 0 is for CELLS. An explicit "CELLS": null also clears it, so CELLS ends
                    // up null rather than the default empty list.
                    _mask0 = _mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    // R
                    r = nullableNotesAdapter.fromJson(reader)

                    // Bit 1 is for R. After reading only "R", the mask is -1 and 0xfffffffd, which
                    // is -3, so bits 0 and 2 stay set.
                    _mask0 = _mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // DATA
                    dATA = nullableAgentDataAdapter.fromJson(reader)

                    // Bit 2 is for DATA. When all three keys appear, the mask ends as -8 and no
                    // defaults apply.
                    _mask0 = _mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter types follow Company's declaration order and are followed by the int mask
        // and the marker. Any change to Company's properties needs a matching change here.
        val localConstructor: Constructor<Company> = this.constructorRef ?:
                Company::class.java.getDeclaredConstructor(List::class.java, Notes::class.java,
                AgentData::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // In the -3 example, CELLS becomes an empty ArrayList, DATA becomes null and R holds the
        // parsed Notes.
        return localConstructor.newInstance(
            cELLS,
            r,
            dATA,
            _mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Company?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names are written even when the values are null; each null is passed to its delegate
        // adapter.
        writer.name("CELLS")
        nullableListOfCELLSAdapter.toJson(writer, value.CELLS)
        writer.name("R")
        nullableNotesAdapter.toJson(writer, value.R)
        writer.name("DATA")
        nullableAgentDataAdapter.toJson(writer, value.DATA)
        writer.endObject()
    }
}
