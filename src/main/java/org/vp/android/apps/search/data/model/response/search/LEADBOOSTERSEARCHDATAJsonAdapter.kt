/*
 * Converts LEADBOOSTERSEARCHDATA to and from a JSON object with the keys geoJSON and resultsCount.
 * Values are read through a GeoJSON adapter and a String adapter obtained from Moshi at
 * construction, and unknown keys are skipped. A bit mask tracks which keys were seen and is passed
 * with the parsed values to the class's default-argument constructor. That constructor is looked
 * up reflectively on first use and then reused. Writing emits both keys whether or not they are
 * null, and it throws on a null object.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LEADBOOSTERSEARCHDATAJsonAdapter(moshi: Moshi) : JsonAdapter<LEADBOOSTERSEARCHDATA>() {
    private val options: JsonReader.Options = JsonReader.Options.of("geoJSON", "resultsCount")

    private val nullableGeoJSONAdapter: JsonAdapter<GeoJSON> = moshi.adapter(GeoJSON::class.java, emptySet(), "geoJSON")

    private val nullableStringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "resultsCount")

    @Volatile
    private var constructorRef: Constructor<LEADBOOSTERSEARCHDATA>? = null

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter").append('(').append("LEADBOOSTERSEARCHDATA").append(')')
    }

    override fun fromJson(reader: JsonReader): LEADBOOSTERSEARCHDATA {
        var geoJSON: GeoJSON? = null
        var resultsCount: String? = null
        reader.beginObject()
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    geoJSON = nullableGeoJSONAdapter.fromJson(reader)
                    // Bit 0 stands for geoJSON; once it is cleared, the parsed value is used even
                    // if it is null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    resultsCount = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<LEADBOOSTERSEARCHDATA> = this.constructorRef
            ?: LEADBOOSTERSEARCHDATA::class.java.getDeclaredConstructor(GeoJSON::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: an empty object leaves mask0 at -1, so both fields take their null defaults; if
        // only resultsCount is present, the mask is 0xfffffffd and only geoJSON takes its default.
        return localConstructor.newInstance(geoJSON, resultsCount, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: LEADBOOSTERSEARCHDATA?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("geoJSON")
        nullableGeoJSONAdapter.toJson(writer, value.geoJSON)
        writer.name("resultsCount")
        nullableStringAdapter.toJson(writer, value.resultsCount)
        writer.endObject()
    }
}
