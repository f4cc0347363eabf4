/*
 * Reads and writes OpeningHours as a JSON object holding the single open_now key, skipping any
 * other keys. fromJson notes in mask0 whether open_now appeared and builds the value through
 * OpeningHours' default-argument constructor, which is cached in constructorRef after the first
 * lookup.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OpeningHoursJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OpeningHours>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("open_now")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(
            Boolean::class.javaObjectType,
            emptySet(), "open_now"
        )

    @Volatile
    private var constructorRef: Constructor<OpeningHours>? = null

    override fun toString(): String {
        // Capacity 34 is 21 prefix characters, 12 for OpeningHours and 1 for the parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("OpeningHours")
                .append(')')
        }
    }

    override fun fromJson(reader: JsonReader): OpeningHours {
        var localConstructor: Constructor<OpeningHours>? =
            constructorRef
        // Only bit 0 is used. It stays set when open_now is missing, so the result gets false. It
        // is cleared when the key is present, so a JSON null gives null rather than false.
        var mask0 = -1
        var open_now: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    open_now = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        if (localConstructor == null) {
            // The boxed Boolean matches the Boolean? parameter, followed by the int mask and the
            // default-constructor marker.
            localConstructor = OpeningHours::class.java.getDeclaredConstructor(
                Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructor
        }
        return localConstructor.newInstance(open_now, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: OpeningHours?) {
        // A null OpeningHours is rejected; callers must wrap with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("open_now")
        nullableBooleanAdapter.toJson(writer, value.open_now)
        writer.endObject()
    }
}
