/*
 * Decodes and encodes PropertyListingsResponse over six properties, using the same
 * mask-and-defaults-constructor scheme as the PropertyListings adapter. The nested LISTINGS object
 * goes to the adapter Moshi resolves for PropertyListings, while one list adapter serves all five
 * cell lists because they share an element type and carry no qualifiers. fromJson records which
 * keys were present in the low six bits of the mask, then passes the values and the mask to the
 * cached synthetic constructor; toJson emits all six names in declaration order.
 */
package org.vp.android.apps.search.data.model.response.agent_properties_listing

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [PropertyListingsResponse].
 */
internal class PropertyListingsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PropertyListingsResponse>() {

    /**
     * Position here fixes both the when branch and the mask bit, from LISTINGS at 0 and bit 0 to
     * SOLD_LISTINGS at 5 and bit 5, so inserting a name shifts everything after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "LISTINGS",
        "NEW_LISTINGS",
        "OPEN_LISTINGS",
        "PRICE_LISTINGS",
        "STATUS_LISTINGS",
        "SOLD_LISTINGS"
    )

    private val nullablePropertyListingsAdapter: JsonAdapter<PropertyListings?> =
        moshi.adapter(PropertyListings::class.java, emptySet(), "LISTINGS")
    /**
     * This adapter is built once with the NEW_LISTINGS name, yet it is reused below for the OPEN,
     * PRICE, STATUS and SOLD lists too.
     */
    private val nullableListOfPropertyListingCellAdapter: JsonAdapter<List<PropertyListingCell>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, PropertyListingCell::class.java),
            emptySet(),
            "NEW_LISTINGS"
        )

    override fun toString(): String = "GeneratedJsonAdapter(PropertyListingsResponse)"

    override fun fromJson(reader: JsonReader): PropertyListingsResponse? {
        var LISTINGS: PropertyListings? = null
        var NEW_LISTINGS: List<PropertyListingCell>? = null
        var OPEN_LISTINGS: List<PropertyListingCell>? = null
        var PRICE_LISTINGS: List<PropertyListingCell>? = null
        var STATUS_LISTINGS: List<PropertyListingCell>? = null
        var SOLD_LISTINGS: List<PropertyListingCell>? = null
        // A set bit tells the synthetic constructor to use that parameter's default value
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed, both name and value, so the loop stays aligned
                    // and extra fields in the input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    LISTINGS = nullablePropertyListingsAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }

                1 -> {
                    NEW_LISTINGS = nullableListOfPropertyListingCellAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }

                2 -> {
                    OPEN_LISTINGS = nullableListOfPropertyListingCellAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }

                3 -> {
                    PRICE_LISTINGS = nullableListOfPropertyListingCellAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }

                4 -> {
                    STATUS_LISTINGS = nullableListOfPropertyListingCellAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }

                5 -> {
                    SOLD_LISTINGS = nullableListOfPropertyListingCellAdapter.fromJson(reader)
                    // For example, input with only LISTINGS and SOLD_LISTINGS gives mask = -1 and
                    // 0xfffffffe and 0xffffffdf = 0xffffffde, which leaves bits 1 to 4 set, so the
                    // new, open, price and status lists become empty ArrayLists.
                    mask = mask and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()

        // The declared parameter types must mirror the data class constructor: one
        // PropertyListings, five Lists, then the Int mask and the marker. A mismatch surfaces as
        // NoSuchMethodException on the first decode.
        val localCtor = constructorRef ?: PropertyListingsResponse::class.java.getDeclaredConstructor(
            PropertyListings::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // The trailing null fills the marker parameter, which only distinguishes the synthetic
        // constructor's signature.
        @Suppress("UNCHECKED_CAST")
        return localCtor.newInstance(
            LISTINGS,
            NEW_LISTINGS,
            OPEN_LISTINGS,
            PRICE_LISTINGS,
            STATUS_LISTINGS,
            SOLD_LISTINGS,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PropertyListingsResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("LISTINGS")
        // Null properties go through the nullable adapters, and whether their names appear in the
        // output depends on the writer's serializeNulls setting.
        nullablePropertyListingsAdapter.toJson(writer, value.LISTINGS)
        writer.name("NEW_LISTINGS")
        nullableListOfPropertyListingCellAdapter.toJson(writer, value.NEW_LISTINGS)
        writer.name("OPEN_LISTINGS")
        nullableListOfPropertyListingCellAdapter.toJson(writer, value.OPEN_LISTINGS)
        writer.name("PRICE_LISTINGS")
        nullableListOfPropertyListingCellAdapter.toJson(writer, value.PRICE_LISTINGS)
        writer.name("STATUS_LISTINGS")
        nullableListOfPropertyListingCellAdapter.toJson(writer, value.STATUS_LISTINGS)
        writer.name("SOLD_LISTINGS")
        nullableListOfPropertyListingCellAdapter.toJson(writer, value.SOLD_LISTINGS)
        writer.endObject()
    }

    @Volatile
    private var constructorRef: Constructor<PropertyListingsResponse>? = null
}
