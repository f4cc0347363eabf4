/*
 * Converts PlusCode to and from JSON with Moshi, in the same pattern as the Photo adapter. Names
 * are matched by index, each field found clears its bit in a mask, and unknown names are skipped.
 * The cached default-arguments constructor then fills in null for any absent key. toJson always
 * writes both names.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlusCodeJsonAdapter(moshi: Moshi) : JsonAdapter<PlusCode>() {
    private val options: JsonReader.Options = JsonReader.Options.of("compound_code", "global_code")

    /**
     * Shared by compound_code and global_code, since both are String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "compound_code")

    @Volatile
    private var constructorRef: Constructor<PlusCode>? = null

    public override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("PlusCode").append(')')
    }

    public override fun fromJson(reader: JsonReader): PlusCode? {
        var compound_code: String? = null
        var global_code: String? = null
        // Each cleared bit marks a field read from JSON; set bits make the default constructor use its default.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    compound_code = nullableStringAdapter.fromJson(reader)
                    // Clears bit 0; with both keys present the mask ends as ...fffc and neither
                    // default is used.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    global_code = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Parameters are the two strings, the int mask and the marker, matching the constructor
        // Kotlin generates for default arguments.
        val localConstructorRef = this.constructorRef
                ?: PlusCode::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: JSON with only global_code set to X leaves bit 0 set, so compound_code gets its
        // default null and global_code is X.
        return localConstructorRef.newInstance(compound_code, global_code, Integer.valueOf(mask0),
                null)
    }

    public override fun toJson(writer: JsonWriter, value: PlusCode?) {
        if (value == null) {
            // Null values are rejected here; callers wrap the adapter with nullSafe to write them.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("compound_code")
        nullableStringAdapter.toJson(writer, value.compound_code)
        writer.name("global_code")
        nullableStringAdapter.toJson(writer, value.global_code)
        writer.endObject()
    }
}
