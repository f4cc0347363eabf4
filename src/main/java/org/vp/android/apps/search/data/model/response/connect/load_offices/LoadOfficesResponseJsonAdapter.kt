/*
 * Reads and writes a LoadOfficesResponse as a JSON object with a single offices list, through
 * Moshi. fromJson records whether the key appeared at all, and uses that to choose between the
 * class's default and the value it read. toJson always writes that one key.
 */
package org.vp.android.apps.search.data.model.response.connect.load_offices

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * A missing "offices" key keeps the class's empty-list default; an explicit JSON null stays null.
 */
class LoadOfficesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoadOfficesResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("offices")

    private val nullableListOfOfficeAdapter: JsonAdapter<List<Office>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Office::class.java),
            emptySet(), "offices")

    /**
     * The capacity 41 is the exact length of the text: 21 for "GeneratedJsonAdapter(", 19 for
     * "LoadOfficesResponse" and 1 for ")".
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("LoadOfficesResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): LoadOfficesResponse {
        var offices: List<Office>? = null
        // Tells a present key from a missing one. {} leaves it false and builds the default empty
        // list, while {"offices":null} sets it true and gives a null list.
        var officesSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    offices = nullableListOfOfficeAdapter.fromJson(reader)
                    officesSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return if (officesSet) LoadOfficesResponse(offices = offices) else LoadOfficesResponse()
    }

    override fun toJson(writer: JsonWriter, value_: LoadOfficesResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offices")
        // A null list goes to the writer as null; whether the key then appears in the output
        // depends on the writer's serializeNulls setting.
        nullableListOfOfficeAdapter.toJson(writer, value_.offices)
        writer.endObject()
    }
}
