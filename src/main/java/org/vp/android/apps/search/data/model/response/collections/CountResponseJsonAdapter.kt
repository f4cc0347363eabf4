/*
 * Reads and writes CountResponse as a JSON object with an optional "count" integer and "status"
 * string, each through a nullable adapter from Moshi. fromJson clears one mask bit per key seen
 * and calls the plain constructor only when both keys appeared. Otherwise it goes through a cached
 * reflective constructor that receives the mask so unseen properties get defaults. toJson always
 * emits both names.
 */
package org.vp.android.apps.search.data.model.response.collections

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CountResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CountResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "status")

    /**
     * The boxed Integer type lets a JSON null decode to null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")

    @Volatile
    private var constructorRef:
        Constructor<CountResponse>? =
        null

    override fun toString(): String =
        buildString(35) {
            append("GeneratedJsonAdapter(").append("CountResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): CountResponse {
        var count = null as Int?
        var status = null as String?
        // Each property read clears its bit; bits still set make the constructor use defaults.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    count = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x00000001.inv()
                }

                // An explicit null still clears the bit, so the property stays null rather than
                // being replaced by a default.
                1 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both bits cleared gives 0xfffffffc; for {"count":3} the mask is 0xfffffffe, so the
        // reflective path runs with bit 1 set and status takes its default.
        return if (mask ==
            0xfffffffc.toInt()
        ) {
            CountResponse(
                count,
                status,
            )
        } else {
            // Parameter types must match the constructor exactly: boxed Integer, String, then the
            // int mask and the marker.
            val localConstructor: Constructor<CountResponse> =
                this.constructorRef ?: CountResponse::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                count,
                status,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CountResponse?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are handed to the adapters as null; whether the pair then appears
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("count")
        nullableIntAdapter.toJson(writer, value_.count)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
