/*
 * Converts CMPHONEMAP to and from JSON for Moshi, using the same pattern as the other generated
 * adapters. fromJson reads known names into locals and clears one mask bit for each field found.
 * It then calls the reflected defaults constructor, which is cached after its first lookup. toJson
 * writes the three names in a fixed order through one shared String adapter.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_details

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
class CMPHONEMAPJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CMPHONEMAP>() {
    /**
     * The index of each name is what selectName returns, so it must match the branch numbers
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "CPHONE_CD_TYPE",
        "CPHONE_DS_TYPE",
        "CPHONE_PHONENUM"
    )

    /**
     * Used for all three fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "CPHONE_CD_TYPE")

    /**
     * Volatile so that the cached constructor can be seen from any thread; a concurrent first use
     * only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CMPHONEMAP>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("CMPHONEMAP").append(')')
    }

    override fun fromJson(reader: JsonReader): CMPHONEMAP {
        var CPHONE_CD_TYPE: String? = null
        var CPHONE_DS_TYPE: String? = null
        var CPHONE_PHONENUM: String? = null
        // A cleared bit marks a field that was present in the JSON
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    CPHONE_CD_TYPE = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    CPHONE_DS_TYPE = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    CPHONE_PHONENUM = nullableStringAdapter.fromJson(reader)
                    // Example: if only CPHONE_PHONENUM arrives, the mask ends as 0xFFFFFFFB (-5),
                    // and the constructor applies the null defaults for the two fields whose bits
                    // are still set.
                    mask = mask and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        // The parameters are the three Strings, the Int mask, and the marker type that selects the
        // defaults constructor over the primary one.
        val localConstructor: Constructor<CMPHONEMAP> = this.constructorRef ?:
        CMPHONEMAP::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java,  Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
        return localConstructor.newInstance(
            CPHONE_CD_TYPE,
            CPHONE_DS_TYPE,
            CPHONE_PHONENUM,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CMPHONEMAP?) {
        // Only non-null values are accepted here; null output requires the nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CPHONE_CD_TYPE")
        nullableStringAdapter.toJson(writer, value.CPHONE_CD_TYPE)
        writer.name("CPHONE_DS_TYPE")
        nullableStringAdapter.toJson(writer, value.CPHONE_DS_TYPE)
        writer.name("CPHONE_PHONENUM")
        nullableStringAdapter.toJson(writer, value.CPHONE_PHONENUM)
        writer.endObject()
    }
}
