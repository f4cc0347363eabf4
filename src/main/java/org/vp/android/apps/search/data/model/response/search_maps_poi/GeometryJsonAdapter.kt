/*
 * Converts Geometry to and from a JSON object with the keys location and viewport, handing each
 * nested value to the adapter Moshi supplies for its type. fromJson collects the two values in
 * locals and skips unknown keys. toJson writes both keys back in the same order.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Both fields default to null, so a missing key and an explicit JSON null read the same.
 */
class GeometryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Geometry>() {

    /**
     * Index 0 is location and 1 is viewport, matching the when branches in fromJson. Names match
     * exactly, so keys such as Location, or lat at this level, are skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("location", "viewport")

    private val nullableLocationAdapter: JsonAdapter<Location?> =
        moshi.adapter(Location::class.java, emptySet(), "location")

    private val nullableViewportAdapter: JsonAdapter<Viewport?> =
        moshi.adapter(Viewport::class.java, emptySet(), "viewport")

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Geometry").append(')')
    }

    /**
     * A repeated key keeps its last value, and {} gives a Geometry with both fields null.
     */
    override fun fromJson(reader: JsonReader): Geometry {
        var location: Location? = null
        var viewport: Viewport? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> location = nullableLocationAdapter.fromJson(reader)
                1 -> viewport = nullableViewportAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Geometry(location = location, viewport = viewport)
    }

    override fun toJson(writer: JsonWriter, value_: Geometry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // With serializeNulls off, a null location or viewport drops its key from the output.
        writer.beginObject()
        writer.name("location")
        nullableLocationAdapter.toJson(writer, value_.location)
        writer.name("viewport")
        nullableViewportAdapter.toJson(writer, value_.viewport)
        writer.endObject()
    }
}
