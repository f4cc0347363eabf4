/*
 * Reads and writes PropertyJsonItem with Moshi as a JSON object with six optional string members.
 * fromJson walks the object once, keeping each known member and clearing that member's bit in a
 * mask. It then passes the values and the mask to the class's Kotlin default-argument constructor,
 * which is found once by reflection and cached. toJson writes all six members back in declaration
 * order.
 */
package org.vp.android.apps.search.domain.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PropertyJsonItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PropertyJsonItem>() {
    /**
     * The indexes here are the case numbers selectName returns in fromJson, so the order of names
     * must match the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "place_id", "address", "lat",
            "long", "distance")

    /**
     * One nullable String adapter serves all six fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "name")

    /**
     * Looked up on the first fromJson call and reused; it is volatile so other threads see the
     * stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<PropertyJsonItem>? = null

    /**
     * The capacity of 38 is the exact length of the built text: 21 + 16 + 1 characters.
     */
    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("PropertyJsonItem").append(')') }

    override fun fromJson(reader: JsonReader): PropertyJsonItem {
        var name: String? = null
        var place_id: String? = null
        var address: String? = null
        var lat: String? = null
        var long: String? = null
        var distance: String? = null
        // Starts with every bit set, which means every parameter takes its default, and each
        // member read clears its own bit; for example, reading only name and lat leaves bits 1, 2,
        // 4 and 5 set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means a name not in options; that name and its value are skipped, so unknown
            // members do not fail the read.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    place_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    address = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    lat = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    long = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    distance = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructorRef = this.constructorRef
        return if (localConstructorRef == null) {
            // The parameters are the six Strings, then the Int mask, then the marker type. A set
            // bit makes the constructor use the declared default, which is null here, while a
            // cleared bit keeps the value read, even an explicit JSON null.
            val constructorRef = PropertyJsonItem::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            constructorRef.newInstance(name, place_id, address, lat, long, distance, mask0, null)
        } else {
            localConstructorRef.newInstance(name, place_id, address, lat, long, distance, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PropertyJsonItem?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("place_id")
        nullableStringAdapter.toJson(writer, value.place_id)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value.address)
        writer.name("lat")
        nullableStringAdapter.toJson(writer, value.lat)
        writer.name("long")
        nullableStringAdapter.toJson(writer, value.long)
        writer.name("distance")
        nullableStringAdapter.toJson(writer, value.distance)
        writer.endObject()
    }
}
