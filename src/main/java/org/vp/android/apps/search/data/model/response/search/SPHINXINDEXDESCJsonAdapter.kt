/*
 * Converts SPHINXINDEXDESC to and from a JSON object with the keys Field, Key, Properties and
 * Type, all sharing one String? adapter. fromJson uses the same mask scheme as the response
 * adapter: bits 0 to 3 start set and are cleared as keys are found. The cached default-argument
 * constructor then fills absent keys with their defaults. Because every default is null, a missing
 * key and an explicit null give the same result.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SPHINXINDEXDESCJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SPHINXINDEXDESC>() {
    private val options: JsonReader.Options = JsonReader.Options.of("Field", "Key", "Properties",
            "Type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "Field")

    @Volatile
    private var constructorRef: Constructor<SPHINXINDEXDESC>? = null

    /**
     * 37 is 21 prefix characters plus 15 for SPHINXINDEXDESC plus 1 for the parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SPHINXINDEXDESC").append(')')
    }

    override fun fromJson(reader: JsonReader): SPHINXINDEXDESC? {
        var Field: String? = null
        var Key: String? = null
        var Properties: String? = null
        var Type: String? = null
        // Example: {"Key":"k","extra":1} skips extra and clears bit 1 via 0xfffffffd, leaving
        // mask0 at -3, so Field, Properties and Type take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    Field = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    Key = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    Properties = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    Type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The types mirror the four String parameters, then the Int mask and the marker;
            // changing the data class's fields requires matching edits here, in options and in the
            // when branches.
            localConstructor =
                SPHINXINDEXDESC::class.java.getDeclaredConstructor(String::class.java, 
                        String::class.java, String::class.java, String::class.java, Int::class.java,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        }

        return localConstructor.newInstance(
                Field, // Field
                Key, // Key
                Properties, // Properties
                Type,
                mask0,
                null
        )
    }

    /**
     * Writes the four keys in declaration order; a null object throws rather than producing JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value: SPHINXINDEXDESC?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Field")
        nullableStringAdapter.toJson(writer, value.Field)
        writer.name("Key")
        nullableStringAdapter.toJson(writer, value.Key)
        writer.name("Properties")
        nullableStringAdapter.toJson(writer, value.Properties)
        writer.name("Type")
        nullableStringAdapter.toJson(writer, value.Type)
        writer.endObject()
    }
}
