/*
 * Converts a HerePOIResponse to and from a JSON object with the single key "items", passing the
 * list to a nested List<Item> adapter. fromJson tracks with a bitmask whether "items" appeared and
 * skips every other key. When the key is missing, it builds the object through the Kotlin defaults
 * constructor, which it finds by reflection once and caches.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class HerePOIResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HerePOIResponse>() {

    /**
     * Index 0 from selectName means "items"; -1 means any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val nullableListOfItemAdapter: JsonAdapter<List<Item>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Item::class.java),
            emptySet(), "items")

    @Volatile
    private var constructorRef: Constructor<HerePOIResponse>? = null

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("HerePOIResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): HerePOIResponse {
        var items: List<Item>? = null
        // Bit 0 stays set unless "items" is read, even when its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    items = nullableListOfItemAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The name and the value are both skipped so that the reader stays positioned
                    // on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe is -1 with only bit 0 cleared. An empty object leaves the mask at -1, so the
        // default for items is used.
        return if (mask0 == 0xfffffffe.toInt()) {
            HerePOIResponse(items)
        } else {
            // Signature is the List parameter, the primitive int mask and the marker, and it must
            // match the class constructor; the marker argument is passed as null.
            val localConstructor = constructorRef ?: HerePOIResponse::class.java.getDeclaredConstructor(
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            localConstructor.newInstance(
                items,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: HerePOIResponse?) {
        if (value_ == null) {
            // Writing null needs the adapter to be wrapped with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        // The key is written even when items is null; whether a null value appears in the output
        // depends on the writer's serializeNulls setting.
        nullableListOfItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
