/*
 * Converts a Fax to and from a JSON object with the keys "categories" and "value", passing each
 * value to a nested Moshi adapter that is obtained once, at construction. fromJson reads the keys
 * in any order into locals and records in a bitmask which keys appeared. It then calls either the
 * plain constructor or the Kotlin defaults constructor, which it finds by reflection and caches in
 * constructorRef. toJson writes both keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FaxJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Fax>() {

    /**
     * selectName returns an index into this list, so the 0 and 1 branches in fromJson depend on
     * this key order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("categories", "value")

    private val nullableListOfCategoryXAdapter: JsonAdapter<List<CategoryX>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CategoryX::class.java),
            emptySet(), "categories")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "value")

    @Volatile
    private var constructorRef: Constructor<Fax>? = null

    override fun toString(): String = buildString(25) {
        append("GeneratedJsonAdapter(").append("Fax").append(')')
    }

    override fun fromJson(reader: JsonReader): Fax {
        var categories: List<CategoryX>? = null
        var value: String? = null
        // All bits start set, and each key that is read clears its bit, so a set bit marks an
        // absent key; an explicit JSON null still clears the bit and passes null instead of the
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    categories = nullableListOfCategoryXAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    value = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both keys were read. For
        // {"value":"x"} the mask is 0xfffffffd, so bit 0 makes the defaults constructor supply
        // categories.
        return if (mask0 == 0xfffffffc.toInt()) {
            Fax(categories, value)
        } else {
            val localConstructor = constructorRef ?: Fax::class.java.getDeclaredConstructor(
                List::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            localConstructor.newInstance(
                categories,
                value,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Fax?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("categories")
        nullableListOfCategoryXAdapter.toJson(writer, value_.categories)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
