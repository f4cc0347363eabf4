/*
 * Converts ConnectionCells to and from a JSON object whose only known key is "CELLS". fromJson
 * skips other keys and uses a one-bit mask to note whether "CELLS" appeared. It then builds the
 * object through a cached reflective constructor, so a missing key yields the class default.
 * toJson always writes the "CELLS" key.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.my_account_cells

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

internal class ConnectionCellsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ConnectionCells>() {
    private val options: JsonReader.Options = JsonReader.Options.of("CELLS")

    private val nullableListOfCELLSAdapter: JsonAdapter<List<CELLS>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CELLS::class.java),
            emptySet(), "CELLS")

    @Volatile
    private var constructorRef: Constructor<ConnectionCells>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ConnectionCells").append(')')
    }

    override fun fromJson(reader: JsonReader): ConnectionCells {
        // With every bit set, every parameter uses its default until a key clears its bit.
        var mask0 = -1
        var CELLS: List<CELLS>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    CELLS = nullableListOfCELLSAdapter.fromJson(reader)
                    // Clearing bit 0 marks the list as supplied, so even an explicit JSON null is
                    // kept.
                    mask0 = mask0 and 0xfffffffe.toInt()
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
        val localConstructor: Constructor<ConnectionCells> =
            this.constructorRef ?:
            ConnectionCells::class.java.getDeclaredConstructor(
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // If "CELLS" never appears, mask0 stays -1 with bit 0 set. The constructor then ignores
        // the null passed here and uses an empty ArrayList instead.
        return localConstructor.newInstance(
            CELLS,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ConnectionCells?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CELLS")
        nullableListOfCELLSAdapter.toJson(writer, value.CELLS)
        writer.endObject()
    }
}
