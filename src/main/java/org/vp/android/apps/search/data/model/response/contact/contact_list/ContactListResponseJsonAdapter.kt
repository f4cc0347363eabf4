/*
 * Converts ContactListResponse to and from a JSON object with Moshi. The constructor fetches one
 * list adapter per field from the given Moshi instance. fromJson matches each key against options
 * by index, hands its value to that field's adapter, and builds the object only after the whole
 * JSON object is read. toJson writes all four keys in a fixed order through the same adapters.
 */
package org.vp.android.apps.search.data.model.response.contact.contact_list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ContactListResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContactListResponse>() {
    /**
     * Order matters here: selectName returns the index of the matched name, and the branches 0 to
     * 3 in fromJson rely on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("LIST_CM_ADDRESS_TYPES",
        "LIST_CM_CATEGORY_GLOBAL", "LIST_CM_EMAIL", "LIST_CM_PHONE")

    private val nullableListOfLISTCMADDRESSTYPESAdapter:
            JsonAdapter<List<LISTCMADDRESSTYPES>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        LISTCMADDRESSTYPES::class.java), emptySet(), "LIST_CM_ADDRESS_TYPES")

    private val nullableListOfLISTCMCATEGORYGLOBALAdapter:
            JsonAdapter<List<LISTCMCATEGORYGLOBAL>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        LISTCMCATEGORYGLOBAL::class.java), emptySet(), "LIST_CM_CATEGORY_GLOBAL")

    /**
     * The element type is Any, so email entries come back in Moshi's generic forms (maps, lists,
     * strings, doubles, booleans or null) rather than as a model class.
     */
    private val nullableListOfAnyAdapter: JsonAdapter<List<Any?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java), emptySet(), "LIST_CM_EMAIL")

    private val nullableListOfLISTCMPHONEAdapter: JsonAdapter<List<LISTCMPHONE>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LISTCMPHONE::class.java), emptySet(),
            "LIST_CM_PHONE")

    override fun toString(): String {
        // The 41 is only the starting capacity, and the builder grows if the text is longer.
        val result = StringBuilder(41)
        result.append("GeneratedJsonAdapter(").append("ContactListResponse").append(')')
        return result.toString()
    }

    /**
     * Keys may arrive in any order. A repeated key keeps its last value, and an absent key leaves
     * its local variable null.
     */
    override fun fromJson(reader: JsonReader): ContactListResponse {
        var lISTCMADDRESSTYPES: List<LISTCMADDRESSTYPES>? = null
        var lISTCMCATEGORYGLOBAL: List<LISTCMCATEGORYGLOBAL>? = null
        var lISTCMEMAIL: List<Any?>? = null
        var lISTCMPHONE: List<LISTCMPHONE>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> lISTCMADDRESSTYPES = nullableListOfLISTCMADDRESSTYPESAdapter.fromJson(reader)
                1 -> lISTCMCATEGORYGLOBAL = nullableListOfLISTCMCATEGORYGLOBALAdapter.fromJson(reader)
                2 -> lISTCMEMAIL = nullableListOfAnyAdapter.fromJson(reader)
                3 -> lISTCMPHONE = nullableListOfLISTCMPHONEAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped, name first and then value, so extra fields in the
                    // JSON do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No field is required, so even an empty object {} gives a result with all four lists
        // null.
        return ContactListResponse(
            LIST_CM_ADDRESS_TYPES = lISTCMADDRESSTYPES,
            LIST_CM_CATEGORY_GLOBAL = lISTCMCATEGORYGLOBAL,
            LIST_CM_EMAIL = lISTCMEMAIL,
            LIST_CM_PHONE = lISTCMPHONE
        )
    }

    override fun toJson(writer: JsonWriter, value: ContactListResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each key is named even when its list is null. How a null list appears in the output
        // depends on that adapter and on the writer's serializeNulls setting.
        writer.name("LIST_CM_ADDRESS_TYPES")
        nullableListOfLISTCMADDRESSTYPESAdapter.toJson(writer, value.LIST_CM_ADDRESS_TYPES)
        writer.name("LIST_CM_CATEGORY_GLOBAL")
        nullableListOfLISTCMCATEGORYGLOBALAdapter.toJson(writer, value.LIST_CM_CATEGORY_GLOBAL)
        writer.name("LIST_CM_EMAIL")
        nullableListOfAnyAdapter.toJson(writer, value.LIST_CM_EMAIL)
        writer.name("LIST_CM_PHONE")
        nullableListOfLISTCMPHONEAdapter.toJson(writer, value.LIST_CM_PHONE)
        writer.endObject()
    }
}
