/*
 * Reads and writes LISTCMADDRESSTYPES as a JSON object through Moshi. A single nullable String
 * adapter, fetched once from the Moshi instance, serves both fields. fromJson maps each key to its
 * field by its position in options, and toJson writes LIST_NAME and then LIST_VALUE.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LISTCMADDRESSTYPESJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LISTCMADDRESSTYPES>() {
    private val options: JsonReader.Options = JsonReader.Options.of("LIST_NAME",
        "LIST_VALUE")

    /**
     * Both fields share this adapter, although it is looked up under the LIST_NAME name only.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "LIST_NAME")

    override fun toString(): String {
        val result = StringBuilder(40)
        result.append("GeneratedJsonAdapter(").append("LISTCMADDRESSTYPES").append(')')
        return result.toString()
    }

    /**
     * Keys can come in any order. An absent key leaves that field null, and a repeated key keeps
     * its last value.
     */
    override fun fromJson(reader: JsonReader): LISTCMADDRESSTYPES {
        var lISTNAME: String? = null
        var lISTVALUE: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> lISTNAME = nullableStringAdapter.fromJson(reader)
                1 -> lISTVALUE = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both the name and the value keeps the reader positioned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty object also works here and yields both fields null.
        return LISTCMADDRESSTYPES(
            LIST_NAME = lISTNAME,
            LIST_VALUE = lISTVALUE
        )
    }

    override fun toJson(writer: JsonWriter, value: LISTCMADDRESSTYPES?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are always named, in this fixed order, even when their values are null.
        writer.name("LIST_NAME")
        nullableStringAdapter.toJson(writer, value.LIST_NAME)
        writer.name("LIST_VALUE")
        nullableStringAdapter.toJson(writer, value.LIST_VALUE)
        writer.endObject()
    }
}
