/*
 * Reads and writes the detail header's style object. Reading walks the object and drops every
 * member; writing always emits an empty object.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class HEADERCONTAINERSTYLEJsonAdapter(moshi: Moshi) :
    JsonAdapter<HEADERCONTAINERSTYLE>() {
    /**
     * No names are listed, so selectName returns -1 for each key and every member is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    /**
     * The capacity 42 is the label's length: 21 for the prefix, 20 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("HEADERCONTAINERSTYLE")
            .append(')')
    }

    override fun fromJson(reader: JsonReader): HEADERCONTAINERSTYLE {
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return HEADERCONTAINERSTYLE(
        )
    }

    override fun toJson(writer: JsonWriter, value: HEADERCONTAINERSTYLE?) {
        // A null value has no object to write, so this throws instead of emitting JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
