/*
 * Converts SaveContactRequestContext to and from JSON through Moshi, with one delegate adapter for
 * each field type. Reading matches each name against a fixed option list, stores the value and
 * clears that field's bit in a mask. The values and the mask then go to the class's defaults
 * constructor, looked up once by reflection and cached, so fields missing from the JSON get their
 * declared defaults. Writing hands every field, null or not, to its delegate adapter.
 */
package org.vp.android.apps.search.data.model.request.contact

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SaveContactRequestContextJsonAdapter(moshi: Moshi) : JsonAdapter<SaveContactRequestContext>() {
    /**
     * Option indices 0 to 5 follow this order and must match the when branches in fromJson and the
     * bit each branch clears.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CM_PHONE_MAP",
        "cd_Contact", "CC_LASTNAME", "CC_FIRSTNAME", "FullName", "CM_ADDRESS_VIEW")

    private val nullableListOfSaveContactRequestPhoneAdapter:
        JsonAdapter<List<SaveContactRequestPhone>?>
        =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            SaveContactRequestPhone::class.java), emptySet(), "CM_PHONE_MAP")

    /**
     * This one adapter is shared by all four String fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "cd_Contact")

    private val nullableListOfSaveContactAddressViewAdapter:
        JsonAdapter<List<SaveContactAddressView>?>
        =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            SaveContactAddressView::class.java), emptySet(), "CM_ADDRESS_VIEW")

    /**
     * Volatile, so a constructor cached by one thread is visible to others; if two threads race,
     * the lookup just runs twice.
     */
    @Volatile
    private var constructorRef: Constructor<SaveContactRequestContext>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("SaveContactRequestContext").append(')')
    }

    override fun fromJson(reader: JsonReader): SaveContactRequestContext {
        var CM_PHONE_MAP0: List<SaveContactRequestPhone>? = null
        var cd_Contact1: String? = null
        var CC_LASTNAME2: String? = null
        var CC_FIRSTNAME3: String? = null
        var FullName4: String? = null
        var CM_ADDRESS_VIEW5: List<SaveContactAddressView>? = null
        // All bits start set, and reading field i clears bit i, so a field given as JSON null
        // stays null instead of taking its default. Example: JSON holding only cd_Contact clears
        // bit 1, giving -1 and 0xfffffffd = -3, so both lists still get their empty-list defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    CM_PHONE_MAP0 = nullableListOfSaveContactRequestPhoneAdapter.fromJson(reader)
                    // Each mask constant has exactly one zero bit, the one matching this option
                    // index.
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }
                1 -> {
                    cd_Contact1 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
                2 -> {
                    CC_LASTNAME2 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffbL.toInt()
                }
                3 -> {
                    CC_FIRSTNAME3 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7L.toInt()
                }
                4 -> {
                    FullName4 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffefL.toInt()
                }
                5 -> {
                    CM_ADDRESS_VIEW5 =
                        nullableListOfSaveContactAddressViewAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdfL.toInt()
                }
            }
        }
        // Consumes the closing brace, leaving the reader after this object for the caller.
        reader.endObject()
        // The synthetic defaults constructor fills in every field whose mask bit is still set.
        val localConstructor: Constructor<SaveContactRequestContext> = this.constructorRef
            ?: SaveContactRequestContext::class.java.getDeclaredConstructor(List::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // The mask tells the constructor which arguments to replace with defaults; the final null
        // fills the marker parameter in its signature.
        return localConstructor.newInstance(
            CM_PHONE_MAP0,
            cd_Contact1,
            CC_LASTNAME2,
            CC_FIRSTNAME3,
            FullName4,
            CM_ADDRESS_VIEW5,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: SaveContactRequestContext?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as the read options, and nulls are passed to the
        // delegate adapters rather than skipped here.
        writer.beginObject()
        writer.name("CM_PHONE_MAP")
        nullableListOfSaveContactRequestPhoneAdapter.toJson(writer, value.CM_PHONE_MAP)
        writer.name("cd_Contact")
        nullableStringAdapter.toJson(writer, value.cd_Contact)
        writer.name("CC_LASTNAME")
        nullableStringAdapter.toJson(writer, value.CC_LASTNAME)
        writer.name("CC_FIRSTNAME")
        nullableStringAdapter.toJson(writer, value.CC_FIRSTNAME)
        writer.name("FullName")
        nullableStringAdapter.toJson(writer, value.FullName)
        writer.name("CM_ADDRESS_VIEW")
        nullableListOfSaveContactAddressViewAdapter.toJson(writer, value.CM_ADDRESS_VIEW)
        writer.endObject()
    }
}
