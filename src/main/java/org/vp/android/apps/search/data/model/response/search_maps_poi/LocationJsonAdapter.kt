/*
 * Converts Location to and from a JSON object holding lat and lng, both read and written by one
 * shared Double adapter. fromJson keeps the last value for each key and skips any other key, and
 * toJson writes lat, then lng.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Both coordinates default to null, so a missing key and an explicit JSON null read the same.
 */
class LocationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Location>() {

    private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng")

    /**
     * javaObjectType requests the boxed java.lang.Double rather than the primitive, so the adapter
     * can carry null. The lat argument only names a field for error reporting; lng uses this same
     * adapter.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "lat")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Location").append(')')
    }

    override fun fromJson(reader: JsonReader): Location {
        var lat: Double? = null
        var lng: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"lat": 1.5, "lng": -2.25} sets lat to 1.5 here and lng to -2.25 on the
                // next branch.
                0 -> lat = nullableDoubleAdapter.fromJson(reader)
                1 -> lng = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Location(lat = lat, lng = lng)
    }

    override fun toJson(writer: JsonWriter, value_: Location?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lat")
        nullableDoubleAdapter.toJson(writer, value_.lat)
        writer.name("lng")
        nullableDoubleAdapter.toJson(writer, value_.lng)
        writer.endObject()
    }
}
