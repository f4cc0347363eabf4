/*
 * Reads and writes Section as a JSON object with a single CELLS key, handing the list itself to a
 * Moshi adapter for List<CELLS>. Because the field's default is a non-null empty list, fromJson
 * cannot simply pass null for an absent key. It instead records which keys appeared in a bit mask
 * and passes that mask to Section's Kotlin defaults constructor, which is looked up once by
 * reflection and then cached.
 */
package org.vp.android.apps.search.data.model.response.save_search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

class SectionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Section>() {
    private val options: JsonReader.Options = JsonReader.Options.of("CELLS")

    private val nullableListOfCELLSAdapter: JsonAdapter<List<CELLS>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CELLS::class.java), emptySet(),
            "CELLS")

    @Volatile
    private var constructorRef: Constructor<Section>? = null

    override fun toString(): String {
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("Section").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Section {
        var CELLS: List<CELLS>? = null
        // Cleared bits mark fields read from JSON; the others take their default values
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    CELLS = nullableListOfCELLSAdapter.fromJson(reader)
                    // Example: the mask goes from -1 to -2, so even an explicit JSON null for
                    // CELLS stays null rather than becoming the empty-list default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<Section> = this.constructorRef
            ?: Section::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker parameter that sets this constructor apart from the
        // primary one.
        return localConstructor.newInstance(CELLS, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Section?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CELLS")
        nullableListOfCELLSAdapter.toJson(writer, value.CELLS)
        writer.endObject()
    }
}
