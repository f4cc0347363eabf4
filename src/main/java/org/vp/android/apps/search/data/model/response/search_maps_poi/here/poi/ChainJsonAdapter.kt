/*
 * Maps a JSON object with keys id and name to a Chain and back. Each key read clears its own bit
 * in mask0, and unknown keys are consumed, name and value, so the reader stays aligned. If both
 * keys were seen the constructor is called directly; otherwise the cached synthetic constructor
 * receives the mask and fills in defaults for the missing ones.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChainJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Chain>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

    /**
     * One adapter serves both id and name, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, setOf(),
            "id"
        )

    @Volatile private var constructorRef: Constructor<Chain>? = null

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Chain").append(')')
    }

    override fun fromJson(reader: JsonReader): Chain {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped; without skipValue the next
                    // selectName would land on a value instead of a key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared. Example: {"name":"x"} clears only bit 1,
        // giving 0xfffffffe, so id is defaulted through the reflective constructor.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Chain(
                id = id,
                name = name
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Chain> = this.constructorRef ?:
                Chain::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(id, name, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Chain?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
