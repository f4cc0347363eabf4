/*
 * Converts the AM object between JSON and Kotlin one key at a time. fromJson fills one local per
 * key and builds AM after the object closes, and toJson writes both keys back in a fixed order.
 * AMItemJsonAdapter reads the same two keys but requires both of them, while this adapter accepts
 * either one being absent.
 */
package org.vp.android.apps.search.data.model.response.get_poi_from_map_params

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Both fields default to null, so a missing key and an explicit JSON null read the same.
 */
class AMJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AM>() {
    /**
     * selectName returns a key's index in this list, so the when branches in fromJson must follow
     * the order of these names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("A", "AL")

    /**
     * One adapter serves both String properties. The name passed is only the first property's.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "A")

    override fun toString(): String = buildString(24) {
        append("GeneratedJsonAdapter(").append("AM").append(')')
    }

    override fun fromJson(reader: JsonReader): AM {
        var A: String? = null
        var AL: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> A = nullableStringAdapter.fromJson(reader)
                1 -> AL = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AM(A = A, AL = AL)
    }

    override fun toJson(writer: JsonWriter, value_: AM?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("A")
        nullableStringAdapter.toJson(writer, value_.A)
        writer.name("AL")
        nullableStringAdapter.toJson(writer, value_.AL)
        writer.endObject()
    }
}
