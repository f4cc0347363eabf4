/*
 * Converts ChangePasswordResponse to and from a JSON object with Moshi. fromJson matches each key
 * against a fixed name table and reads every value with one shared nullable String adapter. It
 * records in a bitmask which keys appeared, then builds the object through a reflected constructor
 * that is cached in a volatile field. toJson writes the three keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.change_password

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChangePasswordResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChangePasswordResponse>() {

    /**
     * The index order here (0 hashedPass, 1 message, 2 status) must match the selectName branches
     * in fromJson, or values land in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("hashedPass", "message",
        "status")

    /**
     * A single adapter serves all three properties because each is a nullable String.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "hashedPass")

    /**
     * The constructor is looked up once and then reused. Volatile makes a lookup done on one
     * thread visible to the others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ChangePasswordResponse>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ChangePasswordResponse").append(')') }

    override fun fromJson(reader: JsonReader): ChangePasswordResponse {
        var hashedPass: String? = null
        var message: String? = null
        var status: String? = null

        // The mask starts with every bit set, and each key read clears its own bit. A bit still
        // set tells the constructor to use that property's default. For example, a body holding
        // only message gives -1 and 0xfffffffd, which is every bit except bit 1.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // reply don't stop parsing.
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null still clears the bit. The field ends up null either
                    // way, because the default is also null.
                    hashedPass = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()

        // Always goes through the synthetic defaults constructor, passing the mask of set fields
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef ?:
        ChangePasswordResponse::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The trailing null fills the marker parameter of the defaults constructor.
        return localConstructor.newInstance(
            hashedPass,
            message,
            status,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChangePasswordResponse?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Whether a null property is written as a null entry or dropped depends on the writer's
        // serializeNulls setting.
        writer.name("hashedPass")
        nullableStringAdapter.toJson(writer, value_.hashedPass)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
