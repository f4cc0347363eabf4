/*
 * Moshi adapter that reads a RemoveNotificationsTokenResponse from a JSON object and writes it
 * back. fromJson reads keys one at a time and records which ones were present in a bitmask. It
 * then builds the object through Kotlin's defaults constructor, which it looks up by reflection on
 * first use and caches. toJson writes the single status field.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.remove_notification_token

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RemoveNotificationsTokenResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RemoveNotificationsTokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "status",
        )

    /**
     * Set on the first fromJson call and reused after that. Volatile makes the stored reference
     * visible to other threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RemoveNotificationsTokenResponse>? = null

    override fun toString(): String {
        // A capacity of 54 is the exact length: 21 for the prefix, 32 for the class name and 1 for
        // the closing paren.
        return buildString(54) {
            append("GeneratedJsonAdapter(").append("RemoveNotificationsTokenResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): RemoveNotificationsTokenResponse {
        var status: String? = null

        // With all bits set, every parameter takes its default. A bit is cleared only when its key
        // is read, even if the JSON value is null.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = nullableStringAdapter.fromJson(reader)

                    // For {"status":"ok"}, mask0 goes from -1 to -2, so the constructor uses the
                    // read value. A repeated key overwrites the earlier one, so the last one wins.
                    mask0 = mask0 and 1.inv()
                }

                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val localConstructor: Constructor<RemoveNotificationsTokenResponse> =
            constructorRef
                ?: RemoveNotificationsTokenResponse::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    constructorRef = it
                }

        return localConstructor.newInstance(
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
        value: RemoveNotificationsTokenResponse?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
