/*
 * Reads and writes PropertyJsonResponse with Moshi; its only member, mapItems, is a list of
 * PropertyJsonItem whose elements go through the list adapter Moshi supplies. fromJson records in
 * a one-bit mask whether mapItems appeared, then builds the object through the cached
 * default-argument constructor.
 */
package org.vp.android.apps.search.domain.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class PropertyJsonResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PropertyJsonResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mapItems")

    private val nullableListOfPropertyJsonItemAdapter: JsonAdapter<List<PropertyJsonItem>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PropertyJsonItem::class.java),
            emptySet(), "mapItems")

    @Volatile
    private var constructorRef: Constructor<PropertyJsonResponse>? = null

    /**
     * 42 is the length of the built text: 21 + 20 + 1 characters.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("PropertyJsonResponse").append(')') }

    override fun fromJson(reader: JsonReader): PropertyJsonResponse {
        var mapItems: List<PropertyJsonItem>? = null
        // Bit 0 stays set if mapItems is absent, so the constructor uses its default empty
        // ArrayList; a present "mapItems": null clears the bit and yields a null list.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    mapItems = nullableListOfPropertyJsonItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructorRef = this.constructorRef
        return if (localConstructorRef == null) {
            // Looked up once and cached in the same way as in the item adapter, with a List
            // parameter, then the Int mask, then the marker.
            val constructorRef = PropertyJsonResponse::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            constructorRef.newInstance(mapItems, mask0, null)
        } else {
            localConstructorRef.newInstance(mapItems, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: PropertyJsonResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mapItems")
        nullableListOfPropertyJsonItemAdapter.toJson(writer, value.mapItems)
        writer.endObject()
    }
}
