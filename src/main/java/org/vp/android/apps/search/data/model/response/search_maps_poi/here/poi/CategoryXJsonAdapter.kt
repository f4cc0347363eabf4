/*
 * Reads and writes a CategoryX as a JSON object whose only known key is id. Reading id clears bit
 * 0 of mask0, and any other key is skipped. When id is absent, the synthetic defaults constructor
 * is looked up once, cached in constructorRef and invoked with the mask, so id takes its declared
 * default.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoryXJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CategoryX>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, setOf(),
            "id"
        )

    @Volatile private var constructorRef: Constructor<CategoryX>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("CategoryX").append(')')
    }

    override fun fromJson(reader: JsonReader): CategoryX {
        reader.beginObject()
        var id: String? = null
        // Starting at -1 leaves every bit set; only bit 0 matters here, and a duplicate id key
        // just overwrites the earlier value.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means bit 0 was cleared, so id was seen (possibly as JSON null) and can go
        // straight to the constructor. For {} the mask stays -1 and the reflective path runs
        // instead.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return CategoryX(
                id = id
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<CategoryX> = this.constructorRef ?:
                CategoryX::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The mask and the trailing null match the Int and marker types requested from
            // getDeclaredConstructor, in that order after id.
            return localConstructor.newInstance(id,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: CategoryX?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
