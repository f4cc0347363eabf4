/*
 * Reads and writes Telephone as a one-key JSON object. fromJson records in a bit mask whether
 * mobile appeared, skips other keys, and builds the object through a cached reflective
 * constructor; toJson writes mobile under its own key.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.sign_up

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TelephoneJsonAdapter(moshi: Moshi) : JsonAdapter<Telephone>() {
    private val options: JsonReader.Options = JsonReader.Options.of("mobile")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "mobile")

    @Volatile
    private var constructorRef: Constructor<Telephone>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Telephone").append(')') }

    override fun fromJson(reader: JsonReader): Telephone {
        var mobile: String? = null

        reader.beginObject()
        // A cleared bit marks a field read from JSON; set bits fall back to the default value
        var mask: Int = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mobile = nullableStringAdapter.fromJson(reader)
                    // Clearing bit 0 turns -1 into 0xfffffffe, so the constructor keeps the parsed
                    // value rather than the default.
                    mask = (mask.toUInt() and 0xfffffffeu).toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // The constructor takes the single property, then the mask and a marker; it is looked up
        // once and stored.
        val localConstructor: Constructor<Telephone> = this.constructorRef ?:
        Telephone::class.java.getDeclaredConstructor(String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        return localConstructor.newInstance(mobile, mask, null)
    }

    /**
     * A null Telephone throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: Telephone?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mobile")
        nullableStringAdapter.toJson(writer, value.mobile)
        writer.endObject()
    }
}
