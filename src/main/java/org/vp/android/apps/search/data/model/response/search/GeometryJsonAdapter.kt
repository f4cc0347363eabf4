/*
 * Reads and writes Geometry objects as JSON objects with the keys coordinates and type. fromJson
 * walks the object's names and hands each known value to an element adapter built once from the
 * Moshi instance. It records which keys appeared in a bit mask. That mask goes to Geometry's
 * synthetic default-argument constructor, which is found by reflection once and then cached, so
 * absent keys get the class defaults. toJson always writes both keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GeometryJsonAdapter(moshi: Moshi) : JsonAdapter<Geometry>() {
    private val options: JsonReader.Options = JsonReader.Options.of("coordinates", "type")

    private val nullableListOfListOfListOfStringAdapter: JsonAdapter<List<List<List<String>>>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
                Types.newParameterizedType(List::class.java,
                Types.newParameterizedType(List::class.java, String::class.java))), emptySet(), "coordinates")

    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<Geometry>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter").append('(').append("Geometry").append(')')
    }

    override fun fromJson(reader: JsonReader): Geometry {
        var coordinates: List<List<List<String>>>? = null
        var type: String? = null
        reader.beginObject()
        // With every bit set, every parameter takes its default; each key that is found clears its
        // own bit.
        var mask0: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    coordinates = nullableListOfListOfListOfStringAdapter.fromJson(reader)
                    // Clearing bit 0 marks coordinates as given, so an explicit JSON null stays
                    // null instead of becoming the empty-list default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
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
        val localConstructor: Constructor<Geometry> = this.constructorRef ?: Geometry::class.java.getDeclaredConstructor(
                List::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: input with only type gives mask0 = -1 and 0xfffffffd, which leaves bit 0 set,
        // so coordinates gets ArrayList(). The trailing null fills the constructor's marker
        // parameter.
        return localConstructor.newInstance(coordinates, type, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Geometry?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("coordinates")
        nullableListOfListOfListOfStringAdapter.toJson(writer, value.coordinates)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
