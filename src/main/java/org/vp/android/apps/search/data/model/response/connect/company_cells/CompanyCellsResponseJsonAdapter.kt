/*
 * Converts CompanyCellsResponse to and from JSON for Moshi, handing the COMPANY value to the
 * adapter Moshi supplies for Company. fromJson clears one mask bit when COMPANY is read. It then
 * builds the object through the Kotlin default-arguments constructor, which is cached after the
 * first lookup. toJson always writes the COMPANY name.
 */
package org.vp.android.apps.search.data.model.response.connect.company_cells

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CompanyCellsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CompanyCellsResponse>() {
    /**
     * COMPANY is the only recognised key; every other key maps to -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("COMPANY")

    private val nullableCompanyAdapter: JsonAdapter<Company?> = moshi.adapter(Company::class.java,
            emptySet(), "COMPANY")

    /**
     * Filled lazily by fromJson so the reflective lookup runs once per adapter in the normal case.
     */
    @Volatile
    private var constructorRef: Constructor<CompanyCellsResponse>? = null

    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("CompanyCellsResponse").append(')') }

    override fun fromJson(reader: JsonReader): CompanyCellsResponse {
        var cOMPANY: Company? = null
        // A cleared bit marks a property read from JSON; set bits fall back to defaults.
        var _mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // COMPANY
                    cOMPANY = nullableCompanyAdapter.fromJson(reader)

                    // Clearing bit 0 gives a mask of -2, so the constructor keeps the parsed
                    // COMPANY value, even an explicit null, instead of the default.
                    _mask0 = _mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched name must be consumed before its value, or the next selectName
                    // would see the wrong token.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<CompanyCellsResponse> = this.constructorRef ?:
                CompanyCellsResponse::class.java.getDeclaredConstructor(Company::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        // An object without COMPANY leaves the mask at -1, so COMPANY is null. The final null
        // fills the marker parameter.
        return localConstructor.newInstance(
            cOMPANY,
            _mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CompanyCellsResponse?) {
        // A null response is rejected here; a null COMPANY is handed to the nested adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("COMPANY")
        nullableCompanyAdapter.toJson(writer, value.COMPANY)
        writer.endObject()
    }
}
