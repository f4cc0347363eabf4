/*
 * Reads and writes SaveContactRequestPhone as a JSON object with three optional string keys, all
 * handled by one shared nullable string adapter. fromJson records in a bitmask which keys
 * appeared, then builds the object through a cached reflective constructor so absent keys keep
 * their Kotlin defaults. toJson writes the three keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.request.contact

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SaveContactRequestPhoneJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SaveContactRequestPhone>() {
    /**
     * Option indices 0, 1 and 2 match the branches in fromJson, so the order of these names must
     * stay in step with them.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("CPHONE_DS_TYPE", "CPHONE_PHONENUM", "CPHONE_CD_TYPE")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "CPHONE_DS_TYPE")

    /**
     * Looked up on the first fromJson call and reused afterwards; volatile so other threads see
     * the stored value.
     */
    @Volatile
    private var constructorRef: Constructor<SaveContactRequestPhone>? = null

    override fun fromJson(reader: JsonReader): SaveContactRequestPhone {
        var cPHONEDSTYPE: String? = null
        var cPHONEPHONENUM: String? = null
        var cPHONECDTYPE: String? = null

        // All bits start set, and each key found clears its own bit (bit 0, 1 or 2). If only
        // CPHONE_PHONENUM appears, mask becomes -1 and 0xfffffffd = -3, which leaves bits 0 and 2
        // set.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    cPHONEDSTYPE = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                    continue
                }
                1 -> {
                    cPHONEPHONENUM = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                    continue
                }
                2 -> {
                    cPHONECDTYPE = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                    continue
                }

            }
        }
        reader.endObject()
        // The synthetic defaults constructor fills in every field whose mask bit is still set.
        val localConstructor = constructorRef ?: SaveContactRequestPhone::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The trailing null fills the constructor's marker parameter.
        return localConstructor.newInstance(
            cPHONEDSTYPE,
            cPHONEPHONENUM,
            cPHONECDTYPE,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SaveContactRequestPhone?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("CPHONE_DS_TYPE")
        nullableStringAdapter.toJson(writer, value.CPHONE_DS_TYPE)
        writer.name("CPHONE_PHONENUM")
        nullableStringAdapter.toJson(writer, value.CPHONE_PHONENUM)
        writer.name("CPHONE_CD_TYPE")
        nullableStringAdapter.toJson(writer, value.CPHONE_CD_TYPE)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(45) {
            append("GeneratedJsonAdapter(")
            append("SaveContactRequestPhone")
            append(')')
        }
    }
}
