/*
 * Moshi adapter that turns MyDefaultFilters into a JSON object with one field, defaultFilters, and
 * reads it back. That field is a map from string keys to FilterOption. A nested adapter, built
 * from the same Moshi instance, reads and writes the map. This class only handles the enclosing
 * object, skips unknown keys and enforces that the field is present and non-null.
 */
package org.vp.android.apps.search.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import org.vp.android.apps.search.ui.main_search.filters.items.FilterOption

@Suppress("unused")
class MyDefaultFiltersJsonAdapter(moshi: Moshi) : JsonAdapter<MyDefaultFilters>() {
    /**
     * selectName returns 0 for the defaultFilters key and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("defaultFilters")

    private val mapOfStringFilterOptionAdapter: JsonAdapter<Map<String, FilterOption>> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, FilterOption::class.java),
                emptySet(), "defaultFilters")

    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("MyDefaultFilters").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): MyDefaultFilters {
        reader.beginObject()
        var defaultFilters: Map<String, FilterOption>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for the field throws here rather than being kept.
                    defaultFilters = mapOfStringFilterOptionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defaultFilters",
                            "defaultFilters", reader)
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the key never appeared, a missing-property error is thrown, so a returned object
        // always holds a non-null map.
        return MyDefaultFilters(defaultFilters ?: throw Util.missingProperty("defaultFilters",
                "defaultFilters", reader))
    }

    override fun toJson(writer: JsonWriter, value_: MyDefaultFilters?) {
        // Null input throws; callers wrap the adapter with nullSafe() to write nulls.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("defaultFilters")
        mapOfStringFilterOptionAdapter.toJson(writer, value_.defaultFilters)
        writer.endObject()
    }
}
