/*
 * Translates between an Email and a JSON object with a categories array and a value string. The
 * categories array is read through a List of CategoryX adapter, so each element passes through
 * whatever adapter the Moshi instance supplies for CategoryX. Presence of each key is tracked in
 * mask0, which selects between the plain constructor and a cached synthetic one that applies
 * defaults.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EmailJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Email>() {

    private val options: JsonReader.Options = JsonReader.Options.of("categories", "value")

    private val nullableListOfCategoryXAdapter: JsonAdapter<List<CategoryX>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, CategoryX::class.java),
            setOf(), "categories")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java, setOf(),
            "value"
        )

    @Volatile private var constructorRef: Constructor<Email>? = null

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Email").append(')')
    }

    override fun fromJson(reader: JsonReader): Email {
        reader.beginObject()
        var categories: List<CategoryX>? = null
        // The JSON key value is held in value_ and passed to the constructor's value parameter.
        var value_: String? = null
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    categories = nullableListOfCategoryXAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    value_ = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc means both categories (bit 0) and value (bit 1) were read. Example:
        // {"value":"x"} clears only bit 1, giving 0xfffffffe, so categories is defaulted
        // reflectively.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Email(
                categories = categories,
                value = value_
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Email> = this.constructorRef ?:
                Email::class.java.getDeclaredConstructor(List::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The mask's set bits name the parameters to default, and the trailing null fills the
            // marker parameter.
            return localConstructor.newInstance(categories,
                value_,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Email?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // categories is always written before value, whatever order the keys arrived in.
        writer.beginObject()
        writer.name("categories")
        nullableListOfCategoryXAdapter.toJson(writer, value_.categories)
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
