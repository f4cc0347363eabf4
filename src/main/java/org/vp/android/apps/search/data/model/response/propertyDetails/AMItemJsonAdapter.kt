/*
 * Reads and writes AMItem and requires both A and AL to be present and non-null, unlike
 * AMJsonAdapter, which treats the same keys as optional. The error is thrown rather than returned,
 * so one bad item aborts whatever read encloses it, such as a list of items.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Both keys are required and non-null, as AMItem declares them.
 */
class AMItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AMItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("A", "AL")

    /**
     * One adapter serves both properties. A JSON null from it becomes an unexpectedNull error in
     * fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "A")

    override fun toString(): String = buildString(28) {
        append("GeneratedJsonAdapter(").append("AMItem").append(')')
    }

    override fun fromJson(reader: JsonReader): AMItem {
        var A: String? = null
        var AL: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> A = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("A", "A", reader)
                1 -> AL = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("AL", "AL", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only after the whole object is read. For example, {"A":"x"} passes the loop and
        // then fails here on AL with missingProperty.
        return AMItem(
            A = A ?: throw Util.missingProperty("A", "A", reader),
            AL = AL ?: throw Util.missingProperty("AL", "AL", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AMItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("A")
        stringAdapter.toJson(writer, value_.A)
        writer.name("AL")
        stringAdapter.toJson(writer, value_.AL)
        writer.endObject()
    }
}
