/*
 * Converts between JSON objects and LoginResponse values with Moshi. fromJson matches each key
 * against the options table and reads its value through one of three delegate adapters. For each
 * key it reads, it clears that key's bit in a mask. It then passes all twelve values plus the mask
 * to a constructor found by reflection, which uses the default for every property whose bit is
 * still set. toJson writes the same twelve keys in a fixed order, so the options order, the when
 * branches, the bit positions and the constructor argument order must stay aligned.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

import org.vp.android.apps.search.data.model.response.login_sign_up.sign_up.LEADBOOSTERAUTHDATA

class LoginResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LoginResponse>() {
    /**
     * A name's position in this list is the index selectName returns, which picks both its when
     * branch and its mask bit; inserting a name in the middle shifts every later index.
     */
    private val options = JsonReader.Options.of("CC_FIRSTNAME",
            "CC_LASTNAME", "LEADBOOSTER_AUTH_DATA", "agentPhoto", "cd_Agent", "cd_Contact",
            "email", "hashedPass", "message", "status", "M", "E")

    /**
     * One String adapter serves all ten string keys, for both reading and writing.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(),
            "CC_FIRSTNAME")

    private val nullableLEADBOOSTERAUTHDATAAdapter =
            moshi.adapter<LEADBOOSTERAUTHDATA?>(LEADBOOSTERAUTHDATA::class.java, emptySet(),
                    "LEADBOOSTER_AUTH_DATA")

    /**
     * The boxed Int type lets a JSON null for E come back as null, which a primitive int could not
     * hold.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "E")

    @Volatile
    private var constructorRef: Constructor<LoginResponse>? = null

    override fun toString(): String {
       return "GeneratedJsonAdapter(LoginResponse)"
    }

    override fun fromJson(reader: JsonReader): LoginResponse {
        var CC_FIRSTNAME: String? = null
        var CC_LASTNAME: String? = null
        var LEADBOOSTER_AUTH_DATA: LEADBOOSTERAUTHDATA? = null
        var agentPhoto: String? = null
        var cd_Agent: String? = null
        var cd_Contact: String? = null
        var email: String? = null
        var hashedPass: String? = null
        var message: String? = null
        var status: String? = null
        var M: String? = null
        var E: Int? = null
        // A cleared bit marks a field that was read; set bits let the constructor apply its default.
        var mask0 = -1
        reader.beginObject()
        // Keys may arrive in any order, and a repeated key overwrites the earlier value. Example:
        // with only email (bit 6) and status (bit 9) present, mask0 ends as -1 with 64 and 512
        // cleared, which is -577.
        while(reader.hasNext()){
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit, so the constructor receives null
                    // instead of that property's default.
                    CC_FIRSTNAME = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    CC_LASTNAME = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    LEADBOOSTER_AUTH_DATA = nullableLEADBOOSTERAUTHDATAAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    agentPhoto = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    cd_Agent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    cd_Contact = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    hashedPass = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    M = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    E = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName consumes the key and skipValue the whole value, nested objects
                    // included, so the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The constructor looked up here takes every property, then the int mask, then a marker
        // argument; the lookup runs only when no reference is cached yet.
        val localConstructor: Constructor<LoginResponse> = this.constructorRef
                ?: LoginResponse::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, LEADBOOSTERAUTHDATA::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Arguments must follow the parameter order of the lookup above; the trailing null fills
        // the marker slot.
        return localConstructor.newInstance(
                CC_FIRSTNAME,
                CC_LASTNAME,
                LEADBOOSTER_AUTH_DATA,
                agentPhoto,
                cd_Agent,
                cd_Contact,
                email,
                hashedPass,
                message,
                status,
                M,
                E,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: LoginResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on each call, null or not; whether a null actually appears in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("CC_FIRSTNAME")
        nullableStringAdapter.toJson(writer, value.CC_FIRSTNAME)
        writer.name("CC_LASTNAME")
        nullableStringAdapter.toJson(writer, value.CC_LASTNAME)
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
        writer.name("M")
        nullableStringAdapter.toJson(writer, value.M)
        writer.name("E")
        nullableIntAdapter.toJson(writer, value.E)
        writer.endObject()
    }
}
