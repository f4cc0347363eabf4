/*
 * Maps ChangesSinceDaysBackResponse to and from a JSON object with listingUpdates and title keys.
 * The list goes through a Moshi List<ListingUpdates> adapter and the title through a nullable
 * string adapter, both resolved once per adapter instance. On reading, each key found clears its
 * own bit in a mask. The object is then built through the reflectively found defaults constructor,
 * so only the keys that were missing take their declared defaults.
 */
package org.vp.android.apps.search.data.model.response.save_search.changes_since_days_back

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChangesSinceDaysBackResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChangesSinceDaysBackResponse>() {
    /**
     * Option order sets the selectName results: 0 for listingUpdates and 1 for title, with -1 for
     * any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("listingUpdates", "title")

    private val nullableListOfListingUpdatesAdapter: JsonAdapter<List<ListingUpdates>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ListingUpdates::class.java),
            emptySet(), "listingUpdates")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    @Volatile
    private var constructorRef: Constructor<ChangesSinceDaysBackResponse>? = null

    override fun toString(): String {
        return buildString(50) {
            append("GeneratedJsonAdapter(").append("ChangesSinceDaysBackResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ChangesSinceDaysBackResponse {
        var listingUpdates: List<ListingUpdates>? = null
        var title: String? = null
        // Cleared bits mark fields read from JSON; the others take their default values
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    listingUpdates = nullableListOfListingUpdatesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    // Bit 1 belongs to title. Example: with both keys present the mask goes -1,
                    // -2, -4, so no default applies. With only title present it ends at -3, and
                    // listingUpdates becomes an empty list.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Parameter types must match the data class's primary parameters in order, followed by the
        // mask and the marker, so any change to the class's fields needs matching edits here and
        // in newInstance.
        val localConstructor: Constructor<ChangesSinceDaysBackResponse> = this.constructorRef
            ?: ChangesSinceDaysBackResponse::class.java.getDeclaredConstructor(List::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        return localConstructor.newInstance(listingUpdates, title, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: ChangesSinceDaysBackResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("listingUpdates")
        nullableListOfListingUpdatesAdapter.toJson(writer, value.listingUpdates)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
