/*
 * Converts between a Category and a JSON object with keys id, name and primary, in both
 * directions, using Moshi's streaming reader and writer. fromJson walks the object key by key. It
 * stores each known value in a local and clears one bit of mask0 for each key it sees. Afterwards
 * the mask chooses between the plain constructor and a cached reflective constructor that fills
 * unseen parameters with their defaults. toJson writes all three keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Category>() {

    /**
     * These positions are the indices selectName returns, so they must stay in step with the
     * branch numbers in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "primary")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, setOf(),
            "id"
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType, setOf(),
            "primary"
        )

    @Volatile
    private var constructorRef: Constructor<Category>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Category").append(')')
    }

    override fun fromJson(reader: JsonReader): Category {
        reader.beginObject()
        var id: String? = null
        var name: String? = null
        var primary: Boolean? = null
        // All 32 bits start set; bits 0, 1 and 2 are cleared when id, name and primary are read,
        // even when the JSON value is null, so an explicit null overrides a default.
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
                2 -> {
                    primary = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with the low three bits cleared, meaning every key was present.
        // Example: {"id":"a","primary":true} leaves mask0 at 0xfffffffa with bit 1 still set, so
        // the reflective path runs and name gets its declared default.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Category(
                id = id,
                name = name,
                primary = primary
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Category> = this.constructorRef ?:
                Category::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The Int argument tells Kotlin's synthetic constructor which parameters to default (a
            // set bit means default), and the trailing null fills the marker parameter.
            return localConstructor.newInstance(id, name, primary, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Category?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in declaration order whatever order they were read in; null properties
        // are handed to the nullable adapters rather than skipped here.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("primary")
        nullableBooleanAdapter.toJson(writer, value_.primary)
        writer.endObject()
    }
}
