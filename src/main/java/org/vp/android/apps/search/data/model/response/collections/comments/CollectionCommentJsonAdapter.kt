/*
 * Converts CollectionComment values to and from JSON objects with fourteen keys, each holding a
 * string or null. fromJson walks the object once. It matches each key against the options table,
 * keeps the value in a local and clears one bit of an int mask for each matched key. When every
 * key was seen it calls the primary constructor; otherwise it passes the mask to the Kotlin
 * defaults constructor, looked up by reflection and cached in constructorRef, so that missing keys
 * take the class's default values. toJson writes the same fourteen keys in the same order.
 */
package org.vp.android.apps.search.data.model.response.collections.comments

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CollectionCommentJsonAdapter(moshi: Moshi) : JsonAdapter<CollectionComment>() {
    /**
     * Order matters: selectName returns the position in this list, and that index picks both the
     * branch in fromJson and the mask bit to clear, so index n clears bit n (CE_EMAIL is index 4,
     * and 0xffffffef clears bit 4).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CC_FIRSTNAME", "CC_FIRSTNAME_COLTYPE", "CC_LASTNAME",
            "CC_LASTNAME_COLTYPE", "CE_EMAIL", "CE_EMAIL_COLTYPE", "MSCGC_CD_COLLECTION", "MSCGC_CD_COLLECTION_COLTYPE",
            "MSCGC_CD_CONTACT", "MSCGC_CD_CONTACT_COLTYPE", "MSCGC_DS_COMMENT", "MSCGC_DS_COMMENT_COLTYPE",
            "MSCGC_DT_CREATED", "MSCGC_DT_CREATED_COLTYPE")

    /**
     * One adapter serves all fourteen fields because each is a nullable String; a JSON null reads
     * as a Kotlin null rather than failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "CC_FIRSTNAME")

    @Volatile
    private var constructorRef: Constructor<CollectionComment>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "CollectionComment" + ')'
    }

    /**
     * A key whose value is JSON null still counts as present, so its field becomes null instead of
     * taking its default.
     */
    override fun fromJson(reader: JsonReader): CollectionComment? {
        var CC_FIRSTNAME: String? = null
        var CC_FIRSTNAME_COLTYPE: String? = null
        var CC_LASTNAME: String? = null
        var CC_LASTNAME_COLTYPE: String? = null
        var CE_EMAIL: String? = null
        var CE_EMAIL_COLTYPE: String? = null
        var MSCGC_CD_COLLECTION: String? = null
        var MSCGC_CD_COLLECTION_COLTYPE: String? = null
        var MSCGC_CD_CONTACT: String? = null
        var MSCGC_CD_CONTACT_COLTYPE: String? = null
        var MSCGC_DS_COMMENT: String? = null
        var MSCGC_DS_COMMENT_COLTYPE: String? = null
        var MSCGC_DT_CREATED: String? = null
        var MSCGC_DT_CREATED_COLTYPE: String? = null
        // All bits start set, and a bit still set after the loop marks a key that never appeared.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // -1 means the key is not in options; its name and value are skipped, so extra keys do
            // not fail the parse.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    CC_FIRSTNAME = nullableStringAdapter.fromJson(reader)
                    // A repeated key overwrites the earlier value and clears the same bit again,
                    // leaving the mask as it was.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    CC_FIRSTNAME_COLTYPE = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    CC_LASTNAME = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    CC_LASTNAME_COLTYPE = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    CE_EMAIL = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    CE_EMAIL_COLTYPE = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    MSCGC_CD_COLLECTION = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    MSCGC_CD_COLLECTION_COLTYPE = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    MSCGC_CD_CONTACT = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    MSCGC_CD_CONTACT_COLTYPE = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    MSCGC_DS_COMMENT = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    MSCGC_DS_COMMENT_COLTYPE = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    MSCGC_DT_CREATED = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    MSCGC_DT_CREATED_COLTYPE = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffdfff.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffc000 is -1 with the low fourteen bits cleared, meaning all fourteen keys were
        // seen. If only MSCGC_DT_CREATED is missing, bit 12 stays set, the mask is 0xffffd000, and
        // the reflective path runs.
        if (mask == 0xffffc000.toInt()) {
            // Every field was present, invoke the constructor directly.
            @Suppress("UNCHECKED_CAST")
            return CollectionComment(
                    CC_FIRSTNAME,
                    CC_FIRSTNAME_COLTYPE,
                    CC_LASTNAME,
                    CC_LASTNAME_COLTYPE,
                    CE_EMAIL,
                    CE_EMAIL_COLTYPE,
                    MSCGC_CD_COLLECTION,
                    MSCGC_CD_COLLECTION_COLTYPE,
                    MSCGC_CD_CONTACT,
                    MSCGC_CD_CONTACT_COLTYPE,
                    MSCGC_DS_COMMENT,
                    MSCGC_DS_COMMENT_COLTYPE,
                    MSCGC_DT_CREATED,
                    MSCGC_DT_CREATED_COLTYPE
            )
        }
        // Reflectively invoke the synthetic defaults constructor.
        var localConstructor: Constructor<CollectionComment>? = constructorRef
        // The parameter list must mirror the fourteen String constructor parameters in declaration
        // order, followed by the mask int and the marker type that Kotlin appends to a defaults
        // constructor.
        if (localConstructor == null) {
            localConstructor = CollectionComment::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // In Kotlin's defaults constructor, a set bit n means parameter n takes its default, so
        // the nulls held for missing keys are ignored; the trailing null fills the marker slot.
        @Suppress("UNCHECKED_CAST")
        return localConstructor.newInstance(
                CC_FIRSTNAME,
                CC_FIRSTNAME_COLTYPE,
                CC_LASTNAME,
                CC_LASTNAME_COLTYPE,
                CE_EMAIL,
                CE_EMAIL_COLTYPE,
                MSCGC_CD_COLLECTION,
                MSCGC_CD_COLLECTION_COLTYPE,
                MSCGC_CD_CONTACT,
                MSCGC_CD_CONTACT_COLTYPE,
                MSCGC_DS_COMMENT,
                MSCGC_DS_COMMENT_COLTYPE,
                MSCGC_DT_CREATED,
                MSCGC_DT_CREATED_COLTYPE,
                mask,
                null)
    }

    /**
     * Writes every property under its key, null ones included; a null CollectionComment throws
     * NullPointerException, and the message points callers to nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: CollectionComment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("CC_FIRSTNAME")
        nullableStringAdapter.toJson(writer, value_.CC_FIRSTNAME)
        writer.name("CC_FIRSTNAME_COLTYPE")
        nullableStringAdapter.toJson(writer, value_.CC_FIRSTNAME_COLTYPE)
        writer.name("CC_LASTNAME")
        nullableStringAdapter.toJson(writer, value_.CC_LASTNAME)
        writer.name("CC_LASTNAME_COLTYPE")
        nullableStringAdapter.toJson(writer, value_.CC_LASTNAME_COLTYPE)
        writer.name("CE_EMAIL")
        nullableStringAdapter.toJson(writer, value_.CE_EMAIL)
        writer.name("CE_EMAIL_COLTYPE")
        nullableStringAdapter.toJson(writer, value_.CE_EMAIL_COLTYPE)
        writer.name("MSCGC_CD_COLLECTION")
        nullableStringAdapter.toJson(writer, value_.MSCGC_CD_COLLECTION)
        writer.name("MSCGC_CD_COLLECTION_COLTYPE")
        nullableStringAdapter.toJson(writer, value_.MSCGC_CD_COLLECTION_COLTYPE)
        writer.name("MSCGC_CD_CONTACT")
        nullableStringAdapter.toJson(writer, value_.MSCGC_CD_CONTACT)
        writer.name("MSCGC_CD_CONTACT_COLTYPE")
        nullableStringAdapter.toJson(writer, value_.MSCGC_CD_CONTACT_COLTYPE)
        writer.name("MSCGC_DS_COMMENT")
        nullableStringAdapter.toJson(writer, value_.MSCGC_DS_COMMENT)
        writer.name("MSCGC_DS_COMMENT_COLTYPE")
        nullableStringAdapter.toJson(writer, value_.MSCGC_DS_COMMENT_COLTYPE)
        writer.name("MSCGC_DT_CREATED")
        nullableStringAdapter.toJson(writer, value_.MSCGC_DT_CREATED)
        writer.name("MSCGC_DT_CREATED_COLTYPE")
        nullableStringAdapter.toJson(writer, value_.MSCGC_DT_CREATED_COLTYPE)
        writer.endObject()
    }
}
