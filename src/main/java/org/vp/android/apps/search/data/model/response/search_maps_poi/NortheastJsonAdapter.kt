/*
 * Reads and writes Northeast as a JSON object with lat and lng keys, ignoring any other keys.
 * fromJson records in mask0 which of the two keys appeared and builds the result through
 * Northeast's default-argument constructor, which is looked up once and cached in constructorRef.
 * toJson writes both keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class NortheastJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Northeast>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("lat", "lng")

    /**
     * One boxed Double adapter serves both lat and lng, so JSON null values map to null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter<Double?>(
            Double::class.javaObjectType,
            emptySet(), "lat"
        )

    @Volatile
    private var constructorRef: Constructor<Northeast>? = null

    override fun toString(): String {
        // Capacity 31 is 21 prefix characters, 9 for Northeast and 1 for the parenthesis.
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("Northeast")
                .append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Northeast {
        var localConstructor: Constructor<Northeast>? =
            constructorRef
        // Bit 0 is lat and bit 1 is lng, and a bit still set makes the constructor use 0.0. For
        // {"lat": 1.5}, mask0 ends as 0xfffffffe, giving lat 1.5 and lng 0.0. For {"lat": null},
        // bit 0 is cleared and lat becomes null.
        var mask0 = -1
        var lat: Double? = null
        var lng: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The unmatched name is still unread after selectName, so both it and its
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    lat = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    lng = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        if (localConstructor == null) {
            // The types must match Northeast's two Double? parameters in order, then the int mask
            // and the default-constructor marker.
            localConstructor = Northeast::class.java.getDeclaredConstructor(
                Double::class.javaObjectType, Double::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructor
        }
        return localConstructor.newInstance(lat, lng, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Northeast?) {
        // A null Northeast is rejected; use nullSafe() to write nulls.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lat")
        nullableDoubleAdapter.toJson(writer, value.lat)
        writer.name("lng")
        nullableDoubleAdapter.toJson(writer, value.lng)
        writer.endObject()
    }
}
