/*
 * Converts PropertyListingCell to and from JSON, one key per property. fromJson matches each
 * incoming name against the options table. The matched position picks the when branch, and so the
 * local that stores the value. Unmatched names are skipped, and the collected locals build the
 * cell at the end. toJson writes the same keys in the same order through the same two delegate
 * adapters. The options list, the when indices and the toJson names must therefore be changed
 * together.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.vp.android.apps.search.data.model.response.propertyDetails.LEADBOOSTERDATA

/**
 * Every property defaults to null, so a missing key and an explicit JSON null read the same.
 */
class PropertyListingCellJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PropertyListingCell>() {
    /**
     * Position in this list is the index selectName returns, so entry 0 (A_FIRSTNAME) lands in
     * branch 0 and entry 66 (H) in branch 66. Inserting a name anywhere but the end shifts every
     * later branch. Matching is exact and case-sensitive. Options encodes the names once up front,
     * so selectName can compare them without building a String for each incoming name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "A_FIRSTNAME", "A_LASTNAME", "CD_MLS", "DETAIL_URL", "HEADER", "ISFAVORITE",
        "ISPRICETRACKER", "LA_TP_IMPROVEMENT", "LEADBOOSTER_DATA", "LINE1", "LINE2",
        "LINE3", "LINE4", "LL_NO_ACRES_TOTAL", "LL_RES_LAT", "LL_RES_LONG", "LP_PHOTO_URL",
        "LSALE_AMT_SALE_PRICE", "LSALE_AMT_SALE_PRICE_UNFORMATTED", "LSEARCH_NO_PHOTOS",
        "LS_AMT_STRUCT_SQFT_ACT", "LS_NO_BATHROOMS", "LS_NO_BEDROOMS", "L_CD_MLS",
        "L_CD_SCHOOLDIST", "L_CD_SOURCE", "L_DT_LAST_UPDATED", "L_IND_OPENHOUSE",
        "L_LISTINGADDR1", "L_LISTINGCITY", "L_LISTINGSTATE", "L_LISTINGSTATUS",
        "L_LISTINGZIP", "L_LISTING_DATE", "L_LISTING_PRICE", "L_LISTING_PRICE_UNFORMATTED",
        "L_MLS_NUMBER", "L_NO_DAYS_ON_MARKET", "MAP_SUBTITLE", "MAP_TITLE", "OVERLAY1COLOR",
        "OVERLAY1LABEL", "OVERLAY1VALUE", "OVERLAY2COLOR", "OVERLAY2LABEL", "OVERLAY2VALUE",
        "OVERLAY3COLOR", "OVERLAY3LABEL", "OVERLAY3VALUE", "PHOTO", "SIGN", "TERMINAL_DATE",
        "TERMINAL_PRICE", "URL", "cd_MLS", "sign", "INFORMATION_LINE", "MSFN_DS_MESSAGE",
        "MSFN_DT_LASTVIEWED", "GALLERYOVERLAYLABEL", "GALLERYOVERLAYCOLOR", "priceTracker",
        "C", "FN", "FS", "V", "H")

    /**
     * One shared adapter serves all 66 string fields; the A_FIRSTNAME argument only names a field
     * for Moshi's error reporting. A JSON number handed to it comes back as its text, so 3 arrives
     * as "3".
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "A_FIRSTNAME")

    /**
     * Serves the only non-string field: a nested object decoded by Moshi's adapter for
     * LEADBOOSTERDATA.
     */
    private val nullableLEADBOOSTERDATAAdapter: JsonAdapter<LEADBOOSTERDATA?> =
        moshi.adapter(LEADBOOSTERDATA::class.java, emptySet(), "LEADBOOSTER_DATA")

    /**
     * 41 is the exact length of the result: 21 characters of GeneratedJsonAdapter(, 19 of
     * PropertyListingCell and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("PropertyListingCell").append(')')
    }

    /**
     * Reads one JSON object into a cell in a single pass, with keys in any order. A key seen twice
     * keeps its last value, since each match simply reassigns the local.
     */
    override fun fromJson(reader: JsonReader): PropertyListingCell {
        // There is one local per property, named as its JSON key, and it holds the value until the
        // constructor call below.
        var A_FIRSTNAME: String? = null
        var A_LASTNAME: String? = null
        var CD_MLS: String? = null
        var DETAIL_URL: String? = null
        var HEADER: String? = null
        var ISFAVORITE: String? = null
        var ISPRICETRACKER: String? = null
        var LA_TP_IMPROVEMENT: String? = null
        var LEADBOOSTER_DATA: LEADBOOSTERDATA? = null
        var LINE1: String? = null
        var LINE2: String? = null
        var LINE3: String? = null
        var LINE4: String? = null
        var LL_NO_ACRES_TOTAL: String? = null
        var LL_RES_LAT: String? = null
        var LL_RES_LONG: String? = null
        var LP_PHOTO_URL: String? = null
        var LSALE_AMT_SALE_PRICE: String? = null
        var LSALE_AMT_SALE_PRICE_UNFORMATTED: String? = null
        var LSEARCH_NO_PHOTOS: String? = null
        var LS_AMT_STRUCT_SQFT_ACT: String? = null
        var LS_NO_BATHROOMS: String? = null
        var LS_NO_BEDROOMS: String? = null
        var L_CD_MLS: String? = null
        var L_CD_SCHOOLDIST: String? = null
        var L_CD_SOURCE: String? = null
        var L_DT_LAST_UPDATED: String? = null
        var L_IND_OPENHOUSE: String? = null
        var L_LISTINGADDR1: String? = null
        var L_LISTINGCITY: String? = null
        var L_LISTINGSTATE: String? = null
        var L_LISTINGSTATUS: String? = null
        var L_LISTINGZIP: String? = null
        var L_LISTING_DATE: String? = null
        var L_LISTING_PRICE: String? = null
        var L_LISTING_PRICE_UNFORMATTED: String? = null
        var L_MLS_NUMBER: String? = null
        var L_NO_DAYS_ON_MARKET: String? = null
        var MAP_SUBTITLE: String? = null
        var MAP_TITLE: String? = null
        var OVERLAY1COLOR: String? = null
        var OVERLAY1LABEL: String? = null
        var OVERLAY1VALUE: String? = null
        var OVERLAY2COLOR: String? = null
        var OVERLAY2LABEL: String? = null
        var OVERLAY2VALUE: String? = null
        var OVERLAY3COLOR: String? = null
        var OVERLAY3LABEL: String? = null
        var OVERLAY3VALUE: String? = null
        var PHOTO: String? = null
        var SIGN: String? = null
        var TERMINAL_DATE: String? = null
        var TERMINAL_PRICE: String? = null
        var URL: String? = null
        var cd_MLS: String? = null
        var sign: String? = null
        var INFORMATION_LINE: String? = null
        var MSFN_DS_MESSAGE: String? = null
        var MSFN_DT_LASTVIEWED: String? = null
        var GALLERYOVERLAYLABEL: String? = null
        var GALLERYOVERLAYCOLOR: String? = null
        var priceTracker: String? = null
        var C: String? = null
        var FN: String? = null
        var FS: String? = null
        var V: String? = null
        var H: String? = null
        // Fails with a JsonDataException unless the next token opens an object, so a top-level
        // array or string cannot be read as a cell.
        reader.beginObject()
        // Runs once per name-value pair and stops at the closing brace. An empty object {} runs
        // zero times and yields a cell with every field null.
        while (reader.hasNext()) {
            // Returns the matched name's position in options and consumes the name, or returns -1
            // and leaves the name unread. The when has no else: each index from 0 to 66, and -1,
            // has its own branch.
            when (reader.selectName(options)) {
                // Example: a pair A_FIRSTNAME: "x" selects index 0 and stores "x" here, while
                // A_FIRSTNAME: null stores null.
                0 -> A_FIRSTNAME = nullableStringAdapter.fromJson(reader)
                1 -> A_LASTNAME = nullableStringAdapter.fromJson(reader)
                // Only this exact spelling reaches CD_MLS. cd_MLS goes to index 54 and L_CD_MLS to
                // index 23, each into its own field.
                2 -> CD_MLS = nullableStringAdapter.fromJson(reader)
                3 -> DETAIL_URL = nullableStringAdapter.fromJson(reader)
                4 -> HEADER = nullableStringAdapter.fromJson(reader)
                5 -> ISFAVORITE = nullableStringAdapter.fromJson(reader)
                6 -> ISPRICETRACKER = nullableStringAdapter.fromJson(reader)
                7 -> LA_TP_IMPROVEMENT = nullableStringAdapter.fromJson(reader)
                // Branch 8 is the only one that skips the string adapter. The nested
                // LEADBOOSTER_DATA value is consumed whole by the LEADBOOSTERDATA adapter.
                8 -> LEADBOOSTER_DATA = nullableLEADBOOSTERDATAAdapter.fromJson(reader)
                9 -> LINE1 = nullableStringAdapter.fromJson(reader)
                10 -> LINE2 = nullableStringAdapter.fromJson(reader)
                11 -> LINE3 = nullableStringAdapter.fromJson(reader)
                12 -> LINE4 = nullableStringAdapter.fromJson(reader)
                13 -> LL_NO_ACRES_TOTAL = nullableStringAdapter.fromJson(reader)
                14 -> LL_RES_LAT = nullableStringAdapter.fromJson(reader)
                15 -> LL_RES_LONG = nullableStringAdapter.fromJson(reader)
                16 -> LP_PHOTO_URL = nullableStringAdapter.fromJson(reader)
                17 -> LSALE_AMT_SALE_PRICE = nullableStringAdapter.fromJson(reader)
                18 -> LSALE_AMT_SALE_PRICE_UNFORMATTED = nullableStringAdapter.fromJson(reader)
                19 -> LSEARCH_NO_PHOTOS = nullableStringAdapter.fromJson(reader)
                20 -> LS_AMT_STRUCT_SQFT_ACT = nullableStringAdapter.fromJson(reader)
                21 -> LS_NO_BATHROOMS = nullableStringAdapter.fromJson(reader)
                22 -> LS_NO_BEDROOMS = nullableStringAdapter.fromJson(reader)
                23 -> L_CD_MLS = nullableStringAdapter.fromJson(reader)
                24 -> L_CD_SCHOOLDIST = nullableStringAdapter.fromJson(reader)
                25 -> L_CD_SOURCE = nullableStringAdapter.fromJson(reader)
                26 -> L_DT_LAST_UPDATED = nullableStringAdapter.fromJson(reader)
                27 -> L_IND_OPENHOUSE = nullableStringAdapter.fromJson(reader)
                28 -> L_LISTINGADDR1 = nullableStringAdapter.fromJson(reader)
                29 -> L_LISTINGCITY = nullableStringAdapter.fromJson(reader)
                30 -> L_LISTINGSTATE = nullableStringAdapter.fromJson(reader)
                31 -> L_LISTINGSTATUS = nullableStringAdapter.fromJson(reader)
                32 -> L_LISTINGZIP = nullableStringAdapter.fromJson(reader)
                33 -> L_LISTING_DATE = nullableStringAdapter.fromJson(reader)
                34 -> L_LISTING_PRICE = nullableStringAdapter.fromJson(reader)
                35 -> L_LISTING_PRICE_UNFORMATTED = nullableStringAdapter.fromJson(reader)
                36 -> L_MLS_NUMBER = nullableStringAdapter.fromJson(reader)
                37 -> L_NO_DAYS_ON_MARKET = nullableStringAdapter.fromJson(reader)
                38 -> MAP_SUBTITLE = nullableStringAdapter.fromJson(reader)
                39 -> MAP_TITLE = nullableStringAdapter.fromJson(reader)
                40 -> OVERLAY1COLOR = nullableStringAdapter.fromJson(reader)
                41 -> OVERLAY1LABEL = nullableStringAdapter.fromJson(reader)
                42 -> OVERLAY1VALUE = nullableStringAdapter.fromJson(reader)
                43 -> OVERLAY2COLOR = nullableStringAdapter.fromJson(reader)
                44 -> OVERLAY2LABEL = nullableStringAdapter.fromJson(reader)
                45 -> OVERLAY2VALUE = nullableStringAdapter.fromJson(reader)
                46 -> OVERLAY3COLOR = nullableStringAdapter.fromJson(reader)
                47 -> OVERLAY3LABEL = nullableStringAdapter.fromJson(reader)
                48 -> OVERLAY3VALUE = nullableStringAdapter.fromJson(reader)
                49 -> PHOTO = nullableStringAdapter.fromJson(reader)
                // SIGN (index 50) and sign (index 55) are both kept, so an object carrying both
                // fills both fields and neither overrides the other.
                50 -> SIGN = nullableStringAdapter.fromJson(reader)
                51 -> TERMINAL_DATE = nullableStringAdapter.fromJson(reader)
                52 -> TERMINAL_PRICE = nullableStringAdapter.fromJson(reader)
                53 -> URL = nullableStringAdapter.fromJson(reader)
                54 -> cd_MLS = nullableStringAdapter.fromJson(reader)
                55 -> sign = nullableStringAdapter.fromJson(reader)
                56 -> INFORMATION_LINE = nullableStringAdapter.fromJson(reader)
                57 -> MSFN_DS_MESSAGE = nullableStringAdapter.fromJson(reader)
                58 -> MSFN_DT_LASTVIEWED = nullableStringAdapter.fromJson(reader)
                59 -> GALLERYOVERLAYLABEL = nullableStringAdapter.fromJson(reader)
                60 -> GALLERYOVERLAYCOLOR = nullableStringAdapter.fromJson(reader)
                61 -> priceTracker = nullableStringAdapter.fromJson(reader)
                // Indices 62 to 66 are the last five options entries. A new key belongs after H in
                // options, with the next index, 67, added here.
                62 -> C = nullableStringAdapter.fromJson(reader)
                63 -> FN = nullableStringAdapter.fromJson(reader)
                64 -> FS = nullableStringAdapter.fromJson(reader)
                65 -> V = nullableStringAdapter.fromJson(reader)
                66 -> H = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Because selectName leaves an unmatched name unread, skipName has to consume
                    // it first. skipValue then discards the value, whole nested objects or arrays
                    // included, so the loop lands on the next name. If the reader is set to fail
                    // on unknown names, skipName throws instead.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, which leaves the reader just past this object for whatever
        // the caller reads next, such as the next element of an array.
        reader.endObject()
        // Named arguments tie each local to its property, so the argument order need not match the
        // options order. Every one of the 67 locals is passed.
        return PropertyListingCell(
            A_FIRSTNAME = A_FIRSTNAME,
            A_LASTNAME = A_LASTNAME,
            CD_MLS = CD_MLS,
            DETAIL_URL = DETAIL_URL,
            HEADER = HEADER,
            ISFAVORITE = ISFAVORITE,
            ISPRICETRACKER = ISPRICETRACKER,
            LA_TP_IMPROVEMENT = LA_TP_IMPROVEMENT,
            LEADBOOSTER_DATA = LEADBOOSTER_DATA,
            LINE1 = LINE1,
            LINE2 = LINE2,
            LINE3 = LINE3,
            LINE4 = LINE4,
            LL_NO_ACRES_TOTAL = LL_NO_ACRES_TOTAL,
            LL_RES_LAT = LL_RES_LAT,
            LL_RES_LONG = LL_RES_LONG,
            LP_PHOTO_URL = LP_PHOTO_URL,
            LSALE_AMT_SALE_PRICE = LSALE_AMT_SALE_PRICE,
            LSALE_AMT_SALE_PRICE_UNFORMATTED = LSALE_AMT_SALE_PRICE_UNFORMATTED,
            LSEARCH_NO_PHOTOS = LSEARCH_NO_PHOTOS,
            LS_AMT_STRUCT_SQFT_ACT = LS_AMT_STRUCT_SQFT_ACT,
            LS_NO_BATHROOMS = LS_NO_BATHROOMS,
            LS_NO_BEDROOMS = LS_NO_BEDROOMS,
            L_CD_MLS = L_CD_MLS,
            L_CD_SCHOOLDIST = L_CD_SCHOOLDIST,
            L_CD_SOURCE = L_CD_SOURCE,
            L_DT_LAST_UPDATED = L_DT_LAST_UPDATED,
            L_IND_OPENHOUSE = L_IND_OPENHOUSE,
            L_LISTINGADDR1 = L_LISTINGADDR1,
            L_LISTINGCITY = L_LISTINGCITY,
            L_LISTINGSTATE = L_LISTINGSTATE,
            L_LISTINGSTATUS = L_LISTINGSTATUS,
            L_LISTINGZIP = L_LISTINGZIP,
            L_LISTING_DATE = L_LISTING_DATE,
            L_LISTING_PRICE = L_LISTING_PRICE,
            L_LISTING_PRICE_UNFORMATTED = L_LISTING_PRICE_UNFORMATTED,
            L_MLS_NUMBER = L_MLS_NUMBER,
            L_NO_DAYS_ON_MARKET = L_NO_DAYS_ON_MARKET,
            MAP_SUBTITLE = MAP_SUBTITLE,
            MAP_TITLE = MAP_TITLE,
            OVERLAY1COLOR = OVERLAY1COLOR,
            OVERLAY1LABEL = OVERLAY1LABEL,
            OVERLAY1VALUE = OVERLAY1VALUE,
            OVERLAY2COLOR = OVERLAY2COLOR,
            OVERLAY2LABEL = OVERLAY2LABEL,
            OVERLAY2VALUE = OVERLAY2VALUE,
            OVERLAY3COLOR = OVERLAY3COLOR,
            OVERLAY3LABEL = OVERLAY3LABEL,
            OVERLAY3VALUE = OVERLAY3VALUE,
            PHOTO = PHOTO,
            SIGN = SIGN,
            TERMINAL_DATE = TERMINAL_DATE,
            TERMINAL_PRICE = TERMINAL_PRICE,
            URL = URL,
            cd_MLS = cd_MLS,
            sign = sign,
            INFORMATION_LINE = INFORMATION_LINE,
            MSFN_DS_MESSAGE = MSFN_DS_MESSAGE,
            MSFN_DT_LASTVIEWED = MSFN_DT_LASTVIEWED,
            GALLERYOVERLAYLABEL = GALLERYOVERLAYLABEL,
            GALLERYOVERLAYCOLOR = GALLERYOVERLAYCOLOR,
            priceTracker = priceTracker,
            C = C,
            FN = FN,
            FS = FS,
            V = V,
            H = H
        )
    }

    /**
     * Writes a cell as one JSON object with the same 67 keys fromJson accepts, in the same order
     * as options.
     */
    override fun toJson(writer: JsonWriter, value_: PropertyListingCell?) {
        // Called directly with null, this throws before anything is written. Writing JSON null for
        // an absent cell is left to a nullSafe() wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // For a null property, the adapter writes a null value after its name. With the writer's
        // serializeNulls off, Moshi then drops that name too, so only non-null fields appear. With
        // it on, every key appears.
        writer.beginObject()
        // Names use the exact spellings in options, so output read back by fromJson refills the
        // same fields. Keys that fromJson skipped were never stored, so they do not come back.
        writer.name("A_FIRSTNAME")
        nullableStringAdapter.toJson(writer, value_.A_FIRSTNAME)
        writer.name("A_LASTNAME")
        nullableStringAdapter.toJson(writer, value_.A_LASTNAME)
        writer.name("CD_MLS")
        nullableStringAdapter.toJson(writer, value_.CD_MLS)
        writer.name("DETAIL_URL")
        nullableStringAdapter.toJson(writer, value_.DETAIL_URL)
        writer.name("HEADER")
        nullableStringAdapter.toJson(writer, value_.HEADER)
        writer.name("ISFAVORITE")
        nullableStringAdapter.toJson(writer, value_.ISFAVORITE)
        writer.name("ISPRICETRACKER")
        nullableStringAdapter.toJson(writer, value_.ISPRICETRACKER)
        writer.name("LA_TP_IMPROVEMENT")
        nullableStringAdapter.toJson(writer, value_.LA_TP_IMPROVEMENT)
        writer.name("LEADBOOSTER_DATA")
        // The nested object is written by the same LEADBOOSTERDATA adapter that read it.
        nullableLEADBOOSTERDATAAdapter.toJson(writer, value_.LEADBOOSTER_DATA)
        writer.name("LINE1")
        nullableStringAdapter.toJson(writer, value_.LINE1)
        writer.name("LINE2")
        nullableStringAdapter.toJson(writer, value_.LINE2)
        writer.name("LINE3")
        nullableStringAdapter.toJson(writer, value_.LINE3)
        writer.name("LINE4")
        nullableStringAdapter.toJson(writer, value_.LINE4)
        writer.name("LL_NO_ACRES_TOTAL")
        nullableStringAdapter.toJson(writer, value_.LL_NO_ACRES_TOTAL)
        writer.name("LL_RES_LAT")
        nullableStringAdapter.toJson(writer, value_.LL_RES_LAT)
        writer.name("LL_RES_LONG")
        nullableStringAdapter.toJson(writer, value_.LL_RES_LONG)
        writer.name("LP_PHOTO_URL")
        nullableStringAdapter.toJson(writer, value_.LP_PHOTO_URL)
        writer.name("LSALE_AMT_SALE_PRICE")
        nullableStringAdapter.toJson(writer, value_.LSALE_AMT_SALE_PRICE)
        writer.name("LSALE_AMT_SALE_PRICE_UNFORMATTED")
        nullableStringAdapter.toJson(writer, value_.LSALE_AMT_SALE_PRICE_UNFORMATTED)
        writer.name("LSEARCH_NO_PHOTOS")
        nullableStringAdapter.toJson(writer, value_.LSEARCH_NO_PHOTOS)
        writer.name("LS_AMT_STRUCT_SQFT_ACT")
        nullableStringAdapter.toJson(writer, value_.LS_AMT_STRUCT_SQFT_ACT)
        writer.name("LS_NO_BATHROOMS")
        nullableStringAdapter.toJson(writer, value_.LS_NO_BATHROOMS)
        writer.name("LS_NO_BEDROOMS")
        nullableStringAdapter.toJson(writer, value_.LS_NO_BEDROOMS)
        writer.name("L_CD_MLS")
        nullableStringAdapter.toJson(writer, value_.L_CD_MLS)
        writer.name("L_CD_SCHOOLDIST")
        nullableStringAdapter.toJson(writer, value_.L_CD_SCHOOLDIST)
        writer.name("L_CD_SOURCE")
        nullableStringAdapter.toJson(writer, value_.L_CD_SOURCE)
        writer.name("L_DT_LAST_UPDATED")
        nullableStringAdapter.toJson(writer, value_.L_DT_LAST_UPDATED)
        writer.name("L_IND_OPENHOUSE")
        nullableStringAdapter.toJson(writer, value_.L_IND_OPENHOUSE)
        writer.name("L_LISTINGADDR1")
        nullableStringAdapter.toJson(writer, value_.L_LISTINGADDR1)
        writer.name("L_LISTINGCITY")
        nullableStringAdapter.toJson(writer, value_.L_LISTINGCITY)
        writer.name("L_LISTINGSTATE")
        nullableStringAdapter.toJson(writer, value_.L_LISTINGSTATE)
        writer.name("L_LISTINGSTATUS")
        nullableStringAdapter.toJson(writer, value_.L_LISTINGSTATUS)
        writer.name("L_LISTINGZIP")
        nullableStringAdapter.toJson(writer, value_.L_LISTINGZIP)
        writer.name("L_LISTING_DATE")
        nullableStringAdapter.toJson(writer, value_.L_LISTING_DATE)
        writer.name("L_LISTING_PRICE")
        nullableStringAdapter.toJson(writer, value_.L_LISTING_PRICE)
        writer.name("L_LISTING_PRICE_UNFORMATTED")
        nullableStringAdapter.toJson(writer, value_.L_LISTING_PRICE_UNFORMATTED)
        writer.name("L_MLS_NUMBER")
        nullableStringAdapter.toJson(writer, value_.L_MLS_NUMBER)
        writer.name("L_NO_DAYS_ON_MARKET")
        nullableStringAdapter.toJson(writer, value_.L_NO_DAYS_ON_MARKET)
        writer.name("MAP_SUBTITLE")
        nullableStringAdapter.toJson(writer, value_.MAP_SUBTITLE)
        writer.name("MAP_TITLE")
        nullableStringAdapter.toJson(writer, value_.MAP_TITLE)
        writer.name("OVERLAY1COLOR")
        nullableStringAdapter.toJson(writer, value_.OVERLAY1COLOR)
        writer.name("OVERLAY1LABEL")
        nullableStringAdapter.toJson(writer, value_.OVERLAY1LABEL)
        writer.name("OVERLAY1VALUE")
        nullableStringAdapter.toJson(writer, value_.OVERLAY1VALUE)
        writer.name("OVERLAY2COLOR")
        nullableStringAdapter.toJson(writer, value_.OVERLAY2COLOR)
        writer.name("OVERLAY2LABEL")
        nullableStringAdapter.toJson(writer, value_.OVERLAY2LABEL)
        writer.name("OVERLAY2VALUE")
        nullableStringAdapter.toJson(writer, value_.OVERLAY2VALUE)
        writer.name("OVERLAY3COLOR")
        nullableStringAdapter.toJson(writer, value_.OVERLAY3COLOR)
        writer.name("OVERLAY3LABEL")
        nullableStringAdapter.toJson(writer, value_.OVERLAY3LABEL)
        writer.name("OVERLAY3VALUE")
        nullableStringAdapter.toJson(writer, value_.OVERLAY3VALUE)
        writer.name("PHOTO")
        nullableStringAdapter.toJson(writer, value_.PHOTO)
        writer.name("SIGN")
        nullableStringAdapter.toJson(writer, value_.SIGN)
        writer.name("TERMINAL_DATE")
        nullableStringAdapter.toJson(writer, value_.TERMINAL_DATE)
        writer.name("TERMINAL_PRICE")
        nullableStringAdapter.toJson(writer, value_.TERMINAL_PRICE)
        writer.name("URL")
        nullableStringAdapter.toJson(writer, value_.URL)
        // cd_MLS is written as its own key beside CD_MLS, so both survive a round trip.
        writer.name("cd_MLS")
        nullableStringAdapter.toJson(writer, value_.cd_MLS)
        writer.name("sign")
        nullableStringAdapter.toJson(writer, value_.sign)
        writer.name("INFORMATION_LINE")
        nullableStringAdapter.toJson(writer, value_.INFORMATION_LINE)
        writer.name("MSFN_DS_MESSAGE")
        nullableStringAdapter.toJson(writer, value_.MSFN_DS_MESSAGE)
        writer.name("MSFN_DT_LASTVIEWED")
        nullableStringAdapter.toJson(writer, value_.MSFN_DT_LASTVIEWED)
        writer.name("GALLERYOVERLAYLABEL")
        nullableStringAdapter.toJson(writer, value_.GALLERYOVERLAYLABEL)
        writer.name("GALLERYOVERLAYCOLOR")
        nullableStringAdapter.toJson(writer, value_.GALLERYOVERLAYCOLOR)
        writer.name("priceTracker")
        nullableStringAdapter.toJson(writer, value_.priceTracker)
        writer.name("C")
        nullableStringAdapter.toJson(writer, value_.C)
        writer.name("FN")
        nullableStringAdapter.toJson(writer, value_.FN)
        writer.name("FS")
        nullableStringAdapter.toJson(writer, value_.FS)
        writer.name("V")
        nullableStringAdapter.toJson(writer, value_.V)
        writer.name("H")
        nullableStringAdapter.toJson(writer, value_.H)
        // Closes the object opened at beginObject, after each name above has been paired with one
        // value by its adapter call.
        writer.endObject()
    }
}
