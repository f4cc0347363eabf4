/*
 * Moshi adapter that reads a ResetPasswordResponse from JSON and writes it back. fromJson matches
 * each key against two options and stores its value. It clears one mask bit per key read and
 * passes the mask to the cached defaults constructor, so absent keys keep their defaults. toJson
 * writes msg and then status.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.reset_password

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ResetPasswordResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ResetPasswordResponse>() {
    /**
     * selectName returns 0 for msg, 1 for status and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("msg", "status")

    /**
     * One adapter serves both msg and status, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "msg",
        )

    @Volatile
    private var constructorRef: Constructor<ResetPasswordResponse>? = null

    override fun toString(): String {
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("ResetPasswordResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ResetPasswordResponse {
        var msg: String? = null
        var status: String? = null

        // For {"status":"ok"} only bit 1 is cleared, and -1 and not 2 gives -3. Bit 0 stays set,
        // so msg takes its default of null.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    msg = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    status = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The parameters follow the primary constructor's field order, then the int mask, then the
        // marker type. Reordering the data class fields means changing this list.
        val localConstructor: Constructor<ResetPasswordResponse> =
            constructorRef
                ?: ResetPasswordResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    constructorRef = it
                }

        return localConstructor.newInstance(
            // msg
            msg,
            // status
            status,
            // mask0
            mask0,
            // DefaultConstructorMarker
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: ResetPasswordResponse?,
    ) {
        // A null value is refused here. Wrapping the adapter with nullSafe() writes JSON null
        // instead.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)
        // Both names are always written. Whether a null value appears in the output depends on the
        // writer's serializeNulls setting.
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
