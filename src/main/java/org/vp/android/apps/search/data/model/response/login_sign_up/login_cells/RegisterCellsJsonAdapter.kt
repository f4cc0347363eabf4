/*
 * Converts RegisterCells to and from a JSON object keyed "CELLS", "R" and "S", and hands each
 * value to a Moshi adapter that is looked up once when this adapter is built. fromJson accepts the
 * keys in any order and skips unknown ones. For each key it sees, it clears one bit of a mask. It
 * then calls a cached reflective constructor, which fills every key still marked with the class
 * default. toJson writes the three keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.login_cells

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.model.response.propertyDetails.KEYSClass

internal class RegisterCellsJsonAdapter(moshi: Moshi) :
    JsonAdapter<RegisterCells>() {
    /**
     * selectName returns the position of a key in this list, so this order must match the 0, 1 and
     * 2 branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CELLS", "R", "S")

    private val nullableListOfCELLSAdapter: JsonAdapter<List<CELLS?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CELLS::class.java),
            emptySet(), "CELLS")

    private val nullableKEYSClassAdapter: JsonAdapter<KEYSClass?> =
        moshi.adapter(KEYSClass::class.java, emptySet(), "R")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "S")

    @Volatile
    private var constructorRef: Constructor<RegisterCells>? = null

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("RegisterCells").append(')')
    }

    override fun fromJson(reader: JsonReader): RegisterCells {
        // Every bit starts set: bit 0 stands for CELLS, bit 1 for R and bit 2 for S. If only "R"
        // arrives, mask0 becomes -1 and 0xfffffffd = -3, so CELLS and S keep their defaults.
        var mask0 = -1
        var CELLS: List<CELLS?>? = null
        var R: KEYSClass? = null
        var S: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    CELLS = nullableListOfCELLSAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // replaces the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    R = nullableKEYSClassAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    S = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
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
        val localConstructor: Constructor<RegisterCells> =
            this.constructorRef ?:
            RegisterCells::class.java.getDeclaredConstructor(
                List::class.java, KEYSClass::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // The trailing null fills the marker parameter, which carries no data.
        return localConstructor.newInstance(
            CELLS,
            R,
            S,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: RegisterCells?) {
        // A null value is rejected here; callers who need null must use the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CELLS")
        nullableListOfCELLSAdapter.toJson(writer, value.CELLS)
        writer.name("R")
        nullableKEYSClassAdapter.toJson(writer, value.R)
        writer.name("S")
        nullableStringAdapter.toJson(writer, value.S)
        writer.endObject()
    }
}
