/*
 * Converts KEYSClass to and from a JSON object keyed by its property names. fromJson walks the
 * object's keys and matches each against a fixed option table. It stores the value in a local and
 * clears that key's bit in an int mask. It then builds the instance through a constructor found by
 * reflection, which applies defaults for keys never seen. toJson writes every property under the
 * same names. The string and address adapters come from the Moshi instance once and serve both
 * directions.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.vp.android.apps.search.data.model.response.contact.add_address.CmAddressView

class KEYSClassJsonAdapter(moshi: Moshi) : JsonAdapter<KEYSClass>() {

    /**
     * selectName returns a name's index in this list, and fromJson's branches and mask bits are
     * keyed to those indexes, so inserting or reordering names means renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "CC_FIRSTNAME", "CC_LASTNAME", "CE_EMAIL", "CI_DS_NOTES",
        "CI_MLS_NUMBER", "CPHONE_PHONENUM", "IS_SHOWING", "RETURNCELL", "cd_MLS",
        "CC_PASSWORD", "CC_PASSWORD2", "TYPE", "cd_Agent",
        "CM_ADDRESS_VIEW"
    )

    /**
     * One adapter serves all thirteen string properties; the last argument only labels the
     * property in Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "CC_FIRSTNAME")

    private val nullableCmAddressViewAdapter: JsonAdapter<CmAddressView?> =
        moshi.adapter(CmAddressView::class.java, emptySet(), "CM_ADDRESS_VIEW")

    /**
     * Caches the defaults constructor after its first lookup; volatile so a value stored by one
     * thread is seen by others.
     */
    @Volatile
    private var constructorRef: Constructor<KEYSClass>? = null

    override fun fromJson(reader: JsonReader): KEYSClass? {
        var CC_FIRSTNAME: String? = null
        var CC_LASTNAME: String? = null
        var CE_EMAIL: String? = null
        var CI_DS_NOTES: String? = null
        var CI_MLS_NUMBER: String? = null
        var CPHONE_PHONENUM: String? = null
        var IS_SHOWING: String? = null
        var RETURNCELL: String? = null
        var cd_MLS: String? = null
        var CC_PASSWORD: String? = null
        var CC_PASSWORD2: String? = null
        var TYPE: String? = null
        var cd_Agent: String? = null
        var CM_ADDRESS_VIEW: CmAddressView? = null
        // A cleared bit marks a property read from the JSON; set bits fall back to the default value.
        var mask0 = -1

        // beginObject throws if the next token is not the start of an object, so an array or
        // scalar here is rejected.
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys not in options give -1 and are skipped with their values. A repeated key is
            // read again and overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    CC_FIRSTNAME = nullableStringAdapter.fromJson(reader)
                    // Each branch clears bit n for option index n, here bit 0. If the JSON holds
                    // only CE_EMAIL, only bit 2 is cleared and mask0 ends as 0xFFFFFFFB (-5), so
                    // the constructor defaults every other property.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    CC_LASTNAME = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    CE_EMAIL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    CI_DS_NOTES = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    CI_MLS_NUMBER = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    CPHONE_PHONENUM = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    IS_SHOWING = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    RETURNCELL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
                8 -> {
                    cd_MLS = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }
                9 -> {
                    CC_PASSWORD = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }
                10 -> {
                    CC_PASSWORD2 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }
                11 -> {
                    TYPE = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }
                12 -> {
                    cd_Agent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }
                13 -> {
                    // A JSON null here still clears the bit and leaves CM_ADDRESS_VIEW null.
                    CM_ADDRESS_VIEW = nullableCmAddressViewAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }
            }
        }
        reader.endObject()

        // This constructor takes the fourteen properties, then the int mask naming the parameters
        // that get their declared defaults, then a marker parameter; the lookup runs only while
        // constructorRef is empty.
        val localConstructor: Constructor<KEYSClass> = constructorRef ?:
        KEYSClass::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, CmAddressView::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        // Since every default in KEYSClass is null, a missing key and an explicit JSON null give
        // the same result.
        return localConstructor.newInstance(
            CC_FIRSTNAME, CC_LASTNAME, CE_EMAIL, CI_DS_NOTES,
            CI_MLS_NUMBER, CPHONE_PHONENUM, IS_SHOWING, RETURNCELL,
            cd_MLS, CC_PASSWORD, CC_PASSWORD2, TYPE,
            cd_Agent, CM_ADDRESS_VIEW, mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value: KEYSClass?) {
        // Null input throws; callers that need nulls must use the nullSafe() form of this adapter.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()

        // Every property is written even when null; whether a null appears in the output depends
        // on the writer's serializeNulls setting.
        writer.name("CC_FIRSTNAME"); nullableStringAdapter.toJson(writer, value.CC_FIRSTNAME)
        writer.name("CC_LASTNAME"); nullableStringAdapter.toJson(writer, value.CC_LASTNAME)
        writer.name("CE_EMAIL"); nullableStringAdapter.toJson(writer, value.CE_EMAIL)
        writer.name("CI_DS_NOTES"); nullableStringAdapter.toJson(writer, value.CI_DS_NOTES)
        writer.name("CI_MLS_NUMBER"); nullableStringAdapter.toJson(writer, value.CI_MLS_NUMBER)
        writer.name("CPHONE_PHONENUM"); nullableStringAdapter.toJson(writer, value.CPHONE_PHONENUM)
        writer.name("IS_SHOWING"); nullableStringAdapter.toJson(writer, value.IS_SHOWING)
        writer.name("RETURNCELL"); nullableStringAdapter.toJson(writer, value.RETURNCELL)
        writer.name("cd_MLS"); nullableStringAdapter.toJson(writer, value.cd_MLS)
        writer.name("CC_PASSWORD"); nullableStringAdapter.toJson(writer, value.CC_PASSWORD)
        writer.name("CC_PASSWORD2"); nullableStringAdapter.toJson(writer, value.CC_PASSWORD2)
        writer.name("TYPE"); nullableStringAdapter.toJson(writer, value.TYPE)
        writer.name("cd_Agent"); nullableStringAdapter.toJson(writer, value.cd_Agent)
        // The key strings here must match the entries in options, or a round trip through toJson
        // and fromJson will drop the property.
        writer.name("CM_ADDRESS_VIEW"); nullableCmAddressViewAdapter.toJson(writer, value.CM_ADDRESS_VIEW)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(KEYSClass)"
    }
}
