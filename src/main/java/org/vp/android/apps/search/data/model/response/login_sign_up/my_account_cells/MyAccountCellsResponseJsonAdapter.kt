/*
 * Converts MyAccountCellsResponse to and from a JSON object with the keys "CONNECTIONCELLS",
 * "badgeCount", "E", "M" and "C". Each key read clears one bit of mask0, and unknown keys are
 * skipped. A cached reflective constructor then uses that mask to choose, for every parameter,
 * between the parsed value and the class default. Two adapters are shared: one Int adapter serves
 * badgeCount and C, and one String adapter serves E and M. toJson writes all five keys in a fixed
 * order.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.my_account_cells

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class MyAccountCellsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<MyAccountCellsResponse>() {
    /**
     * The indices 0 to 4 that selectName returns follow this order and must line up with the
     * branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("CONNECTIONCELLS", "badgeCount", "E", "M", "C")

    private val nullableConnectionCellsAdapter: JsonAdapter<ConnectionCells?> =
        moshi.adapter(ConnectionCells::class.java, emptySet(), "CONNECTIONCELLS")

    /**
     * The boxed Integer type matches the nullable Int? parameters; this one adapter also reads and
     * writes C.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "badgeCount")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "E")

    @Volatile
    private var constructorRef: Constructor<MyAccountCellsResponse>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("MyAccountCellsResponse")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): MyAccountCellsResponse {
        // Bits 0 to 4 follow the key order: CONNECTIONCELLS, badgeCount, E, M, C.
        var mask0 = -1
        var CONNECTIONCELLS: ConnectionCells? = null
        var badgeCount: Int? = null
        var E: String? = null
        var M: String? = null
        // Starts null like the others. When "C" is absent, the constructor disregards this null
        // and applies the default 0.
        var C: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    CONNECTIONCELLS = nullableConnectionCellsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    badgeCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    E = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    M = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    C = nullableIntAdapter.fromJson(reader)
                    // Clears bit 4: -1 and 0xffffffef gives -17. If only "C" is read, bits 0 to 3
                    // stay set, so the other four fields take their null defaults.
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor, which applies default values, skipping DefaultConstructorMarker.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<MyAccountCellsResponse> =
            this.constructorRef ?:
            MyAccountCellsResponse::class.java.getDeclaredConstructor(
                    ConnectionCells::class.java,
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
        // mask0 fills the Int.javaPrimitiveType slot from the lookup above, and the final null
        // fills the marker parameter.
        return localConstructor.newInstance(
            CONNECTIONCELLS,
            badgeCount,
            E,
            M,
            C,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: MyAccountCellsResponse?) {
        // A null value throws; callers must wrap the adapter with nullSafe to write null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CONNECTIONCELLS")
        nullableConnectionCellsAdapter.toJson(writer, value.CONNECTIONCELLS)
        writer.name("badgeCount")
        nullableIntAdapter.toJson(writer, value.badgeCount)
        writer.name("E")
        nullableStringAdapter.toJson(writer, value.E)
        writer.name("M")
        nullableStringAdapter.toJson(writer, value.M)
        writer.name("C")
        nullableIntAdapter.toJson(writer, value.C)
        writer.endObject()
    }
}
