/*
 * Reads and writes ListingUpdates: a title plus a list of PropertyListingCell items, each passed
 * to the adapter Moshi supplies for that type. A flag records whether listings was read, and
 * fromJson chooses between two constructor calls based on it.
 */
package org.vp.android.apps.search.data.model.response.save_search.changes_since_days_back

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell

/**
 * A missing "listings" key keeps the class's empty-list default; an explicit JSON null stays null.
 */
class ListingUpdatesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ListingUpdates>() {
    private val options: JsonReader.Options = JsonReader.Options.of("listings", "title")

    private val nullableListOfPropertyListingCellAdapter: JsonAdapter<List<PropertyListingCell>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PropertyListingCell::class.java),
            emptySet(), "listings")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ListingUpdates").append(')')
    }

    override fun fromJson(reader: JsonReader): ListingUpdates {
        var listings: List<PropertyListingCell>? = null
        // Needed because a null listings local stands for both an absent key and an explicit null.
        var listingsSet = false
        var title: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    listings = nullableListOfPropertyListingCellAdapter.fromJson(reader)
                    listingsSet = true
                }
                // title is passed to both constructor calls, so an absent title and a null title
                // both give null.
                1 -> title = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"title":"t"} takes the else branch and keeps the default list, while
        // {"title":"t","listings":null} passes null.
        return if (listingsSet) ListingUpdates(listings = listings, title = title)
        else ListingUpdates(title = title)
    }

    override fun toJson(writer: JsonWriter, value_: ListingUpdates?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("listings")
        // With serializeNulls off, writing then reading does not round-trip: a null listings is
        // dropped and reads back as the default list.
        nullableListOfPropertyListingCellAdapter.toJson(writer, value_.listings)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
