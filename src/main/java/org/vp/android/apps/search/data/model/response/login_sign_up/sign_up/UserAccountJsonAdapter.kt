/*
 * Reads and writes UserAccount, whose four properties are all required. fromJson collects each key
 * into a nullable local and checks after endObject that every local was filled. A key present with
 * a JSON null fails at once with unexpectedNull. A key that never appears fails with
 * missingProperty once the object closes. toJson writes the four keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.sign_up

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Every key is required and non-null, as UserAccount declares them.
 */
class UserAccountJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserAccount>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("emailAddress", "firstName", "id", "lastName")

    /**
     * Shared by the three String properties. The name passed is only the first of them.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "emailAddress")

    /**
     * id is read as an Int, so a value that is not a whole number within Int range fails the read.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("UserAccount").append(')')
    }

    override fun fromJson(reader: JsonReader): UserAccount {
        var emailAddress: String? = null
        var firstName: String? = null
        var id: Int? = null
        var lastName: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The ?: turns a JSON null into an error that names the property and the reader's
                // path.
                0 -> emailAddress = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("emailAddress", "emailAddress", reader)
                1 -> firstName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("firstName", "firstName", reader)
                2 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                3 -> lastName = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("lastName", "lastName", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each ?: here catches a key that never appeared. For example,
        // {"id":1,"firstName":"a","lastName":"b"} reaches this point and fails on emailAddress,
        // the first check.
        return UserAccount(
            emailAddress = emailAddress ?: throw Util.missingProperty("emailAddress", "emailAddress", reader),
            firstName = firstName ?: throw Util.missingProperty("firstName", "firstName", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
            lastName = lastName ?: throw Util.missingProperty("lastName", "lastName", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserAccount?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("emailAddress")
        stringAdapter.toJson(writer, value_.emailAddress)
        writer.name("firstName")
        stringAdapter.toJson(writer, value_.firstName)
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("lastName")
        stringAdapter.toJson(writer, value_.lastName)
        writer.endObject()
    }
}
