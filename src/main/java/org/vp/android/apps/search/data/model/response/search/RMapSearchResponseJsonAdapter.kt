/*
 * Turns a JSON object into an RMapSearchResponse and back using Moshi. At construction it builds
 * one JsonReader.Options table of the 23 recognised keys, plus delegate adapters for strings, the
 * lead-booster object and the three list types. fromJson matches each key against that table,
 * stores the value in a local and clears that key's bit in a mask. It then hands the locals and
 * the mask to the class's synthetic default-argument constructor, which is found by reflection
 * once and cached. toJson walks the same fields in the same order, writing each name followed by
 * its value.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RMapSearchResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RMapSearchResponse>() {
    /**
     * Order matters: selectName returns the position of the matched key in this list, and that
     * position is both the branch taken in fromJson and the mask bit that branch clears, so
     * inserting a key shifts every later branch and bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("AVG_LIST_PRICE",
            "AVG_LIST_PRICE_SI", "AVG_SOLD_PRICE", "AVG_SOLD_PRICE_SI", "COLSELECT",
            "LEADBOOSTER_SEARCH_DATA", "MAX_LIST_PRICE", "MAX_LIST_PRICE_SI", "MAX_SOLD_PRICE",
            "MAX_SOLD_PRICE_SI", "MIN_LIST_PRICE", "MIN_LIST_PRICE_SI", "MIN_SOLD_PRICE",
            "MIN_SOLD_PRICE_SI", "SELECT_BUILDER", "SITE", "SPHINX_INDEX_DESC", "bubbles",
            "cd_MLS", "count", "criteria", "listings", "sortCriteria")

    /**
     * This single String? adapter is shared by all 19 string fields, for both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "AVG_LIST_PRICE")

    private val nullableLEADBOOSTERSEARCHDATAAdapter: JsonAdapter<LEADBOOSTERSEARCHDATA?> =
            moshi.adapter(LEADBOOSTERSEARCHDATA::class.java, emptySet(),
            "LEADBOOSTER_SEARCH_DATA")

    /**
     * Lists are requested through a parameterized List<T> type so Moshi supplies a collection
     * adapter that wraps the element adapter; the same pattern repeats for bubbles and listings.
     */
    private val nullableListOfSPHINXINDEXDESCAdapter: JsonAdapter<List<SPHINXINDEXDESC>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SPHINXINDEXDESC::class.java),
            emptySet(), "SPHINX_INDEX_DESC")

    private val nullableListOfBubbleAdapter: JsonAdapter<List<Bubble>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Bubble::class.java),
            emptySet(), "bubbles")

    private val nullableListOfPropertyListingCellAdapter:
            JsonAdapter<List<PropertyListingCell>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            PropertyListingCell::class.java), emptySet(), "listings")

    @Volatile
    private var constructorRef: Constructor<RMapSearchResponse>? = null

    /**
     * The capacity 40 equals the result's length: 21 characters of prefix, 18 of the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RMapSearchResponse").append(')')
    }

    /**
     * Reads exactly one JSON object; beginObject fails when the next token is not an object, and
     * unknown keys are skipped rather than rejected. A repeated key overwrites the earlier value,
     * and its bit is already cleared.
     */
    override fun fromJson(reader: JsonReader): RMapSearchResponse? {
        var AVG_LIST_PRICE: String? = null
        var AVG_LIST_PRICE_SI: String? = null
        var AVG_SOLD_PRICE: String? = null
        var AVG_SOLD_PRICE_SI: String? = null
        var COLSELECT: String? = null
        var LEADBOOSTER_SEARCH_DATA: LEADBOOSTERSEARCHDATA? = null
        var MAX_LIST_PRICE: String? = null
        var MAX_LIST_PRICE_SI: String? = null
        var MAX_SOLD_PRICE: String? = null
        var MAX_SOLD_PRICE_SI: String? = null
        var MIN_LIST_PRICE: String? = null
        var MIN_LIST_PRICE_SI: String? = null
        var MIN_SOLD_PRICE: String? = null
        var MIN_SOLD_PRICE_SI: String? = null
        var SELECT_BUILDER: String? = null
        var SITE: String? = null
        var SPHINX_INDEX_DESC: List<SPHINXINDEXDESC>? = null
        var bubbles: List<Bubble>? = null
        var cd_MLS: String? = null
        var count: String? = null
        var criteria: String? = null
        var listings: List<PropertyListingCell>? = null
        var sortCriteria: String? = null
        // Every bit starts set, meaning "use the constructor default", and each branch clears bit
        // i for option i. For input {"count":"5","SITE":null}, option 19 ANDs with 0xfff7ffff and
        // option 15 with 0xffff7fff, so count is "5", SITE is an explicit null, and the other 21
        // parameters take their defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so the name must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    AVG_LIST_PRICE = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffe clears bit 0, marking AVG_LIST_PRICE as present even when its
                    // JSON value is null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    AVG_LIST_PRICE_SI = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    AVG_SOLD_PRICE = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    AVG_SOLD_PRICE_SI = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    COLSELECT = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    // Option 5 is the only nested-object field, and 0xffffffdf clears bit 5.
                    LEADBOOSTER_SEARCH_DATA = nullableLEADBOOSTERSEARCHDATAAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    MAX_LIST_PRICE = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    MAX_LIST_PRICE_SI = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    MAX_SOLD_PRICE = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    MAX_SOLD_PRICE_SI = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    MIN_LIST_PRICE = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    MIN_LIST_PRICE_SI = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    MIN_SOLD_PRICE = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    MIN_SOLD_PRICE_SI = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    SELECT_BUILDER = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    SITE = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    // Option 16 is the first list field; the list adapter consumes the whole array
                    // before the loop moves to the next key.
                    SPHINX_INDEX_DESC = nullableListOfSPHINXINDEXDESCAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    bubbles = nullableListOfBubbleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    cd_MLS = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    count = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    criteria = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    listings = nullableListOfPropertyListingCellAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    sortCriteria = nullableStringAdapter.fromJson(reader)
                    // 0xffbfffff clears bit 22, the highest one used, so all 23 keys fit within
                    // the 32 bits of one Int mask.
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
            }
        }
        reader.endObject()
        // Reading constructorRef once into a local keeps the null check and the later use on the
        // same value.
        @Suppress("UNCHECKED_CAST")
        var localConstructor = constructorRef
        if (localConstructor == null) {
            // The parameter types must match the synthetic constructor exactly: the 23 field types
            // in declaration order, then the Int mask and the marker type. Adding, removing or
            // reordering a field of RMapSearchResponse needs the same change here, or
            // getDeclaredConstructor throws NoSuchMethodException.
            localConstructor =
                RMapSearchResponse::class.java.getDeclaredConstructor(String::class.java, 
                        String::class.java, String::class.java, String::class.java, 
                        String::class.java, LEADBOOSTERSEARCHDATA::class.java, String::class.java, 
                        String::class.java, String::class.java, String::class.java, 
                        String::class.java, String::class.java, String::class.java, 
                        String::class.java, String::class.java, String::class.java, 
                        List::class.java, List::class.java, String::class.java, String::class.java, 
                        String::class.java, List::class.java, String::class.java, Int::class.java,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        }

        // The trailing null fills the marker slot, and the mask decides per parameter whether the
        // passed value or the default is used, so an absent key and a present null give different
        // results.
        return localConstructor.newInstance(
                AVG_LIST_PRICE, // AVG_LIST_PRICE
                AVG_LIST_PRICE_SI, // AVG_LIST_PRICE_SI
                AVG_SOLD_PRICE, // AVG_SOLD_PRICE
                AVG_SOLD_PRICE_SI, // AVG_SOLD_PRICE_SI
                COLSELECT, // COLSELECT
                LEADBOOSTER_SEARCH_DATA, // LEADBOOSTER_SEARCH_DATA
                MAX_LIST_PRICE, // MAX_LIST_PRICE
                MAX_LIST_PRICE_SI, // MAX_LIST_PRICE_SI
                MAX_SOLD_PRICE, // MAX_SOLD_PRICE
                MAX_SOLD_PRICE_SI, // MAX_SOLD_PRICE_SI
                MIN_LIST_PRICE, // MIN_LIST_PRICE
                MIN_LIST_PRICE_SI, // MIN_LIST_PRICE_SI
                MIN_SOLD_PRICE, // MIN_SOLD_PRICE
                MIN_SOLD_PRICE_SI, // MIN_SOLD_PRICE_SI
                SELECT_BUILDER, // SELECT_BUILDER
                SITE, // SITE
                SPHINX_INDEX_DESC, // SPHINX_INDEX_DESC
                bubbles, // bubbles
                cd_MLS, // cd_MLS
                count, // count
                criteria, // criteria
                listings, // listings
                sortCriteria, // sortCriteria
                mask0,
                null
        )
    }

    /**
     * Writes all 23 fields in options order, ignoring any mask; null values go to the nullable
     * adapters, so whether a name with a null value appears in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: RMapSearchResponse?) {
        // A null response object is rejected here instead of being written as JSON null; a
        // nullSafe() wrapper deals with null before this method is reached.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("AVG_LIST_PRICE")
        nullableStringAdapter.toJson(writer, value.AVG_LIST_PRICE)
        writer.name("AVG_LIST_PRICE_SI")
        nullableStringAdapter.toJson(writer, value.AVG_LIST_PRICE_SI)
        writer.name("AVG_SOLD_PRICE")
        nullableStringAdapter.toJson(writer, value.AVG_SOLD_PRICE)
        writer.name("AVG_SOLD_PRICE_SI")
        nullableStringAdapter.toJson(writer, value.AVG_SOLD_PRICE_SI)
        writer.name("COLSELECT")
        nullableStringAdapter.toJson(writer, value.COLSELECT)
        writer.name("LEADBOOSTER_SEARCH_DATA")
        nullableLEADBOOSTERSEARCHDATAAdapter.toJson(writer, value.LEADBOOSTER_SEARCH_DATA)
        writer.name("MAX_LIST_PRICE")
        nullableStringAdapter.toJson(writer, value.MAX_LIST_PRICE)
        writer.name("MAX_LIST_PRICE_SI")
        nullableStringAdapter.toJson(writer, value.MAX_LIST_PRICE_SI)
        writer.name("MAX_SOLD_PRICE")
        nullableStringAdapter.toJson(writer, value.MAX_SOLD_PRICE)
        writer.name("MAX_SOLD_PRICE_SI")
        nullableStringAdapter.toJson(writer, value.MAX_SOLD_PRICE_SI)
        writer.name("MIN_LIST_PRICE")
        nullableStringAdapter.toJson(writer, value.MIN_LIST_PRICE)
        writer.name("MIN_LIST_PRICE_SI")
        nullableStringAdapter.toJson(writer, value.MIN_LIST_PRICE_SI)
        writer.name("MIN_SOLD_PRICE")
        nullableStringAdapter.toJson(writer, value.MIN_SOLD_PRICE)
        writer.name("MIN_SOLD_PRICE_SI")
        nullableStringAdapter.toJson(writer, value.MIN_SOLD_PRICE_SI)
        writer.name("SELECT_BUILDER")
        nullableStringAdapter.toJson(writer, value.SELECT_BUILDER)
        writer.name("SITE")
        nullableStringAdapter.toJson(writer, value.SITE)
        writer.name("SPHINX_INDEX_DESC")
        nullableListOfSPHINXINDEXDESCAdapter.toJson(writer, value.SPHINX_INDEX_DESC)
        writer.name("bubbles")
        nullableListOfBubbleAdapter.toJson(writer, value.bubbles)
        writer.name("cd_MLS")
        nullableStringAdapter.toJson(writer, value.cd_MLS)
        writer.name("count")
        nullableStringAdapter.toJson(writer, value.count)
        writer.name("criteria")
        nullableStringAdapter.toJson(writer, value.criteria)
        writer.name("listings")
        nullableListOfPropertyListingCellAdapter.toJson(writer, value.listings)
        writer.name("sortCriteria")
        nullableStringAdapter.toJson(writer, value.sortCriteria)
        writer.endObject()
    }
}
