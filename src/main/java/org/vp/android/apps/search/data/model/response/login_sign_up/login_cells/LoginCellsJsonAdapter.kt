/*
 * Reads and writes LoginCells JSON objects with Moshi. fromJson collects the three keys through
 * their delegate adapters and clears one mask bit for each key it reads. It then calls a
 * constructor found by reflection, which applies the LoginCells defaults for bits still set.
 * toJson writes CELLS, R and S in that order, so the options order, branch numbers, bit positions
 * and constructor arguments must stay aligned.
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

class LoginCellsJsonAdapter(moshi: Moshi) : JsonAdapter<LoginCells>() {
    private val options = JsonReader.Options.of("CELLS", "R", "S")

    /**
     * The parameterized type gives the delegate adapter the element type, so each list entry is
     * read as CELLS.
     */
    private val nullableListOfCELLSAdapter =
            moshi.adapter<List<CELLS>?>(Types.newParameterizedType(List::class.java,
                    CELLS::class.java), emptySet(), "CELLS")

    private val nullableKEYSClassAdapter = moshi.adapter<KEYSClass?>(KEYSClass::class.java,
            emptySet(), "R")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "S")

    /**
     * Holds the reflected constructor after the first fromJson call so later calls skip the
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LoginCells>? = null

    override fun toString(): String  = "GeneratedJsonAdapter(LoginCells)"

    override fun fromJson(reader: JsonReader): LoginCells {
        var CELLS: List<CELLS>? = null
        var R: KEYSClass? = null
        var S: String? = null
        // A cleared bit marks a field that was read; set bits let the constructor apply its default.
        var mask0 = -1
        reader.beginObject()
        // Example: for {"S":"x"} only bit 2 is cleared, so mask0 is -5 and the constructor uses
        // the defaults for CELLS (an empty list) and R (null).
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here stores null and still clears bit 0, so CELLS ends as null
                    // rather than the empty-list default.
                    CELLS = nullableListOfCELLSAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    R = nullableKEYSClassAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    S = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The lookup matches the three properties, then the primitive int mask, then the marker
        // type.
        val localConstructor: Constructor<LoginCells> = this.constructorRef
                ?: LoginCells::class.java.getDeclaredConstructor(List::class.java,
                        KEYSClass::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker slot after the mask.
        return localConstructor.newInstance(
                CELLS,
                R,
                S,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: LoginCells?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all three keys on each call, including null ones.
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
