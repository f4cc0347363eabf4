/*
 * Converts SaveSearchResponse to and from a JSON object by hand with Moshi's streaming reader and
 * writer. Both fields share one nullable string adapter, which is taken from the Moshi instance
 * when the adapter is built. Reading matches each key against a prepared option list and skips
 * keys it does not know. Writing always emits both keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.save_search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SaveSearchResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SaveSearchResponse>() {
    /**
     * Index order here fixes the branch numbers in fromJson: 0 is OK and 1 is cd_SearchID.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("OK", "cd_SearchID")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "OK")

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("SaveSearchResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SaveSearchResponse {
        // A key missing from the JSON leaves its local null, which equals the constructor default,
        // so unlike the other adapters no bit mask is needed.
        var OK: String? = null
        var cd_SearchID: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> OK = nullableStringAdapter.fromJson(reader)
                1 -> cd_SearchID = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SaveSearchResponse(
            OK = OK,
            cd_SearchID = cd_SearchID
        )
    }

    override fun toJson(writer: JsonWriter, value: SaveSearchResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("OK")
        nullableStringAdapter.toJson(writer, value.OK)
        writer.name("cd_SearchID")
        nullableStringAdapter.toJson(writer, value.cd_SearchID)
        writer.endObject()
    }
}
