/*
 * Maps the login and registration cells response between JSON and LoginCellsResponse. fromJson
 * walks the object once and matches each key against a fixed name table. It routes each value to
 * the adapter for that property's type: two cell containers, a USESHashedPASSWORDS object and
 * eleven strings. The constructor runs only after endObject, and any key never seen stays null.
 * toJson writes every property under its key in the table's order, whatever order the keys arrived
 * in.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.login_cells

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Every property defaults to null, so a missing key and an explicit JSON null read the same.
 */
class LoginCellsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginCellsResponse>() {
    /**
     * Matching is case-sensitive, so SITE (index 2) and site (index 13) are separate keys bound to
     * separate properties. These indices are the branch numbers in fromJson, so inserting a name
     * shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "LOGINCELLS", "REGISTRATIONCELLS", "SITE", "UsesHashedPasswords", "action", "appVersion",
        "brokerName", "cd_Agent", "controller", "isPromo", "notificationToken", "platform",
        "platformType", "site")

    private val nullableLoginCellsAdapter: JsonAdapter<LoginCells?> =
        moshi.adapter(LoginCells::class.java, emptySet(), "LOGINCELLS")

    private val nullableRegisterCellsAdapter: JsonAdapter<RegisterCells?> =
        moshi.adapter(RegisterCells::class.java, emptySet(), "REGISTRATIONCELLS")

    /**
     * Shared by all eleven String properties. The name passed is only the first of them.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "SITE")

    private val nullableUSESHashedPASSWORDSAdapter: JsonAdapter<USESHashedPASSWORDS?> =
        moshi.adapter(USESHashedPASSWORDS::class.java, emptySet(), "UsesHashedPasswords")

    /**
     * Capacity 40 is the exact label length: 21 characters for the prefix, 18 for
     * LoginCellsResponse and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("LoginCellsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): LoginCellsResponse {
        var LOGINCELLS: LoginCells? = null
        var REGISTRATIONCELLS: RegisterCells? = null
        var SITE: String? = null
        var UsesHashedPasswords: USESHashedPASSWORDS? = null
        var action: String? = null
        var appVersion: String? = null
        var brokerName: String? = null
        var cd_Agent: String? = null
        var controller: String? = null
        var isPromo: String? = null
        var notificationToken: String? = null
        var platform: String? = null
        var platformType: String? = null
        var site: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, each occurrence reassigns its local, so the last value wins.
            when (reader.selectName(options)) {
                0 -> LOGINCELLS = nullableLoginCellsAdapter.fromJson(reader)
                1 -> REGISTRATIONCELLS = nullableRegisterCellsAdapter.fromJson(reader)
                2 -> SITE = nullableStringAdapter.fromJson(reader)
                3 -> UsesHashedPasswords = nullableUSESHashedPASSWORDSAdapter.fromJson(reader)
                4 -> action = nullableStringAdapter.fromJson(reader)
                5 -> appVersion = nullableStringAdapter.fromJson(reader)
                6 -> brokerName = nullableStringAdapter.fromJson(reader)
                7 -> cd_Agent = nullableStringAdapter.fromJson(reader)
                8 -> controller = nullableStringAdapter.fromJson(reader)
                9 -> isPromo = nullableStringAdapter.fromJson(reader)
                10 -> notificationToken = nullableStringAdapter.fromJson(reader)
                11 -> platform = nullableStringAdapter.fromJson(reader)
                12 -> platformType = nullableStringAdapter.fromJson(reader)
                13 -> site = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume a name it fails to match. The name and then its
                    // value are both skipped so the reader lines up with the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Named arguments tie each local to its property, so the constructor's parameter order
        // does not matter here.
        return LoginCellsResponse(
            LOGINCELLS = LOGINCELLS,
            REGISTRATIONCELLS = REGISTRATIONCELLS,
            SITE = SITE,
            UsesHashedPasswords = UsesHashedPasswords,
            action = action,
            appVersion = appVersion,
            brokerName = brokerName,
            cd_Agent = cd_Agent,
            controller = controller,
            isPromo = isPromo,
            notificationToken = notificationToken,
            platform = platform,
            platformType = platformType,
            site = site
        )
    }

    override fun toJson(writer: JsonWriter, value_: LoginCellsResponse?) {
        // Only a null root value is rejected. Null properties inside a non-null value are written
        // normally below.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null properties reach the writer as null. With serializeNulls off, Moshi drops those
        // keys, so a sparse response writes back only its non-null keys.
        writer.name("LOGINCELLS")
        nullableLoginCellsAdapter.toJson(writer, value_.LOGINCELLS)
        writer.name("REGISTRATIONCELLS")
        nullableRegisterCellsAdapter.toJson(writer, value_.REGISTRATIONCELLS)
        writer.name("SITE")
        nullableStringAdapter.toJson(writer, value_.SITE)
        writer.name("UsesHashedPasswords")
        nullableUSESHashedPASSWORDSAdapter.toJson(writer, value_.UsesHashedPasswords)
        writer.name("action")
        nullableStringAdapter.toJson(writer, value_.action)
        writer.name("appVersion")
        nullableStringAdapter.toJson(writer, value_.appVersion)
        writer.name("brokerName")
        nullableStringAdapter.toJson(writer, value_.brokerName)
        writer.name("cd_Agent")
        nullableStringAdapter.toJson(writer, value_.cd_Agent)
        writer.name("controller")
        nullableStringAdapter.toJson(writer, value_.controller)
        writer.name("isPromo")
        nullableStringAdapter.toJson(writer, value_.isPromo)
        writer.name("notificationToken")
        nullableStringAdapter.toJson(writer, value_.notificationToken)
        writer.name("platform")
        nullableStringAdapter.toJson(writer, value_.platform)
        writer.name("platformType")
        nullableStringAdapter.toJson(writer, value_.platformType)
        // Both SITE and site are written, each from its own property.
        writer.name("site")
        nullableStringAdapter.toJson(writer, value_.site)
        writer.endObject()
    }
}
