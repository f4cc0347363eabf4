/*
 * Converts SignUpResponse to and from JSON. fromJson walks the object's keys and dispatches each
 * known key, by its index in options, to the nested-object adapter or the shared string adapter.
 * It tracks which keys appeared in an int bit mask, then builds the object through a reflectively
 * found constructor that uses defaults for bits still set. toJson writes all eight keys back in a
 * fixed order.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.sign_up

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignUpResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SignUpResponse>() {
    /**
     * Key order fixes the index selectName returns, so it must match the when branches 0 to 7 in
     * fromJson and the bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("LEADBOOSTER_AUTH_DATA",
            "agentPhoto", "cd_Agent", "cd_Contact", "email", "hashedPass", "message", "status")

    private val nullableLEADBOOSTERAUTHDATAAdapter: JsonAdapter<LEADBOOSTERAUTHDATA?> =
            moshi.adapter(LEADBOOSTERAUTHDATA::class.java, emptySet(), "LEADBOOSTER_AUTH_DATA")

    /**
     * One String adapter is shared by all seven string properties, for both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "agentPhoto")

    @Volatile
    private var constructorRef: Constructor<SignUpResponse>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SignUpResponse").append(')') }

    override fun fromJson(reader: JsonReader): SignUpResponse {
        var LEADBOOSTER_AUTH_DATA: LEADBOOSTERAUTHDATA? = null
        var agentPhoto: String? = null
        var cd_Agent: String? = null
        var cd_Contact: String? = null
        var email: String? = null
        var hashedPass: String? = null
        var message: String? = null
        var status: String? = null

        reader.beginObject()
        // Each field read clears its bit; set bits tell the constructor to use the default value
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    LEADBOOSTER_AUTH_DATA = nullableLEADBOOSTERAUTHDATAAdapter.fromJson(reader)
                    // mask starts as -1, with every bit set, and each key clears its own bit. For
                    // example, reading only agentPhoto and status leaves 0xffffff7d, so the other
                    // six properties take their defaults.
                    mask = (mask.toUInt() and 0xfffffffeu).toInt()
                }
                1 -> {
                    agentPhoto = nullableStringAdapter.fromJson(reader)
                    mask = (mask.toUInt() and 0xfffffffdu).toInt()
                }
                2 -> {
                    cd_Agent = nullableStringAdapter.fromJson(reader)
                    mask = (mask.toUInt() and 0xfffffffbu).toInt()
                }
                3 -> {
                    cd_Contact = nullableStringAdapter.fromJson(reader)
                    mask = (mask.toUInt() and 0xfffffff7u).toInt()
                }
                4 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask = (mask.toUInt() and 0xffffffefu).toInt()
                }
                5 -> {
                    hashedPass = nullableStringAdapter.fromJson(reader)
                    mask = (mask.toUInt() and 0xffffffdfu).toInt()
                }
                6 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask = (mask.toUInt() and 0xffffffbfu).toInt()
                }
                7 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = (mask.toUInt() and 0xffffff7fu).toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // This constructor takes the eight properties, then the mask and a marker parameter; a set
        // mask bit makes Kotlin use the declared default for that position.
        val localConstructor: Constructor<SignUpResponse> = this.constructorRef ?:
        SignUpResponse::class.java.getDeclaredConstructor(LEADBOOSTERAUTHDATA::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // A key present with a JSON null still clears its bit, but the value passed is null, which
        // matches the default anyway.
        return localConstructor.newInstance(
            LEADBOOSTER_AUTH_DATA,
            agentPhoto,
            cd_Agent,
            cd_Contact,
            email,
            hashedPass,
            message,
            status,
            mask,
            null
        )
    }

    /**
     * A null value is rejected here rather than written. Every property is written under its JSON
     * key, null or not, and how nulls appear is left to the writer.
     */
    override fun toJson(writer: JsonWriter, value: SignUpResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("LEADBOOSTER_AUTH_DATA")
        nullableLEADBOOSTERAUTHDATAAdapter.toJson(writer, value.LEADBOOSTER_AUTH_DATA)
        writer.name("agentPhoto")
        nullableStringAdapter.toJson(writer, value.agentPhoto)
        writer.name("cd_Agent")
        nullableStringAdapter.toJson(writer, value.cd_Agent)
        writer.name("cd_Contact")
        nullableStringAdapter.toJson(writer, value.cd_Contact)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("hashedPass")
        nullableStringAdapter.toJson(writer, value.hashedPass)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
