/*
 * Reads and writes a SendMeInfoRequest as a JSON object through Moshi. fromJson walks the object's
 * names, matches each against options by position and stores its value through the string or
 * Listing adapter, skipping any name it does not know; the collected locals then go to the
 * constructor. toJson writes all thirteen keys in a fixed order, including leadBoosterEventType
 * and relatedListing, which toMap leaves out.
 */
package org.vp.android.apps.search.data.model.request.send_me_info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.vp.android.apps.search.data.model.response.search.Listing

/**
 * Every property defaults to null, so a missing key and an explicit JSON null read the same.
 */
class SendMeInfoRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SendMeInfoRequest>() {
    /**
     * The index of each name here is its branch number in fromJson, so adding or reordering a name
     * means changing both places together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "CC_FIRSTNAME", "CC_LASTNAME", "CE_EMAIL", "CPHONE_PHONENUM", "CI_DS_NOTES",
        "CI_MLS_NUMBER", "IS_SHOWING", "WL_ACTION", "cd_Agent", "cd_Contact", "cd_MLS",
        "leadBoosterEventType", "relatedListing")

    /**
     * One adapter serves all twelve string keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "CC_FIRSTNAME")

    /**
     * The Listing adapter comes from the given Moshi instance, so relatedListing is read and
     * written however that instance handles Listing.
     */
    private val nullableListingAdapter: JsonAdapter<Listing?> =
        moshi.adapter(Listing::class.java, emptySet(), "relatedListing")

    /**
     * The capacity 39 is the exact length of the text: "GeneratedJsonAdapter(" is 21 characters,
     * "SendMeInfoRequest" 17 and ")" 1.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("SendMeInfoRequest").append(')')
    }

    /**
     * Every local starts null, so a key missing from the JSON leaves its property null, and a key
     * repeated in the object keeps its last value.
     */
    override fun fromJson(reader: JsonReader): SendMeInfoRequest {
        var CC_FIRSTNAME: String? = null
        var CC_LASTNAME: String? = null
        var CE_EMAIL: String? = null
        var CPHONE_PHONENUM: String? = null
        var CI_DS_NOTES: String? = null
        var CI_MLS_NUMBER: String? = null
        var IS_SHOWING: String? = null
        var WL_ACTION: String? = null
        var cd_Agent: String? = null
        var cd_Contact: String? = null
        var cd_MLS: String? = null
        var leadBoosterEventType: String? = null
        var relatedListing: Listing? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the name's index in options, or -1 for a name that is not there.
            when (reader.selectName(options)) {
                0 -> CC_FIRSTNAME = nullableStringAdapter.fromJson(reader)
                1 -> CC_LASTNAME = nullableStringAdapter.fromJson(reader)
                2 -> CE_EMAIL = nullableStringAdapter.fromJson(reader)
                3 -> CPHONE_PHONENUM = nullableStringAdapter.fromJson(reader)
                4 -> CI_DS_NOTES = nullableStringAdapter.fromJson(reader)
                5 -> CI_MLS_NUMBER = nullableStringAdapter.fromJson(reader)
                6 -> IS_SHOWING = nullableStringAdapter.fromJson(reader)
                7 -> WL_ACTION = nullableStringAdapter.fromJson(reader)
                8 -> cd_Agent = nullableStringAdapter.fromJson(reader)
                9 -> cd_Contact = nullableStringAdapter.fromJson(reader)
                10 -> cd_MLS = nullableStringAdapter.fromJson(reader)
                11 -> leadBoosterEventType = nullableStringAdapter.fromJson(reader)
                12 -> relatedListing = nullableListingAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the unknown key's whole value, whatever its shape, so the
                    // loop lands on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every local is passed, nulls included, so the result never relies on the constructor's
        // defaults.
        return SendMeInfoRequest(
            CC_FIRSTNAME = CC_FIRSTNAME,
            CC_LASTNAME = CC_LASTNAME,
            CE_EMAIL = CE_EMAIL,
            CPHONE_PHONENUM = CPHONE_PHONENUM,
            CI_DS_NOTES = CI_DS_NOTES,
            CI_MLS_NUMBER = CI_MLS_NUMBER,
            IS_SHOWING = IS_SHOWING,
            WL_ACTION = WL_ACTION,
            cd_Agent = cd_Agent,
            cd_Contact = cd_Contact,
            cd_MLS = cd_MLS,
            leadBoosterEventType = leadBoosterEventType,
            relatedListing = relatedListing
        )
    }

    override fun toJson(writer: JsonWriter, value_: SendMeInfoRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // A name is written even when its value is null; whether that pair reaches the output
        // depends on the writer's serializeNulls setting.
        writer.name("CC_FIRSTNAME")
        nullableStringAdapter.toJson(writer, value_.CC_FIRSTNAME)
        writer.name("CC_LASTNAME")
        nullableStringAdapter.toJson(writer, value_.CC_LASTNAME)
        writer.name("CE_EMAIL")
        nullableStringAdapter.toJson(writer, value_.CE_EMAIL)
        writer.name("CPHONE_PHONENUM")
        nullableStringAdapter.toJson(writer, value_.CPHONE_PHONENUM)
        writer.name("CI_DS_NOTES")
        nullableStringAdapter.toJson(writer, value_.CI_DS_NOTES)
        writer.name("CI_MLS_NUMBER")
        nullableStringAdapter.toJson(writer, value_.CI_MLS_NUMBER)
        writer.name("IS_SHOWING")
        nullableStringAdapter.toJson(writer, value_.IS_SHOWING)
        writer.name("WL_ACTION")
        nullableStringAdapter.toJson(writer, value_.WL_ACTION)
        writer.name("cd_Agent")
        nullableStringAdapter.toJson(writer, value_.cd_Agent)
        writer.name("cd_Contact")
        nullableStringAdapter.toJson(writer, value_.cd_Contact)
        writer.name("cd_MLS")
        nullableStringAdapter.toJson(writer, value_.cd_MLS)
        writer.name("leadBoosterEventType")
        nullableStringAdapter.toJson(writer, value_.leadBoosterEventType)
        // relatedListing is written as a nested object by the Listing adapter, so the JSON form
        // carries the whole listing.
        writer.name("relatedListing")
        nullableListingAdapter.toJson(writer, value_.relatedListing)
        writer.endObject()
    }
}
