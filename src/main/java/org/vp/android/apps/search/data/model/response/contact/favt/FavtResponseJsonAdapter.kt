/*
 * Reads and writes FavtResponse as a JSON object with twelve keys: ten strings, one list of
 * arbitrary values and one nested LEADBOOSTERDATA object. Three delegate adapters, taken from the
 * Moshi instance at construction, handle single values in both directions. fromJson gathers values
 * into locals and records which keys were present in a bit mask. It then builds the object through
 * a constructor found by reflection, which fills in defaults for absent keys; that constructor is
 * cached after the first decode. toJson writes all twelve keys in a fixed order.
 */
package org.vp.android.apps.search.data.model.response.contact.favt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.vp.android.apps.search.data.model.response.propertyDetails.LEADBOOSTERDATA

public class FavtResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FavtResponse>() {
    /**
     * Key order here fixes the index that selectName returns and that each when branch in fromJson
     * matches, so adding or moving a key means keeping its index, branch and mask bit in step;
     * matching is exact, so "action" counts as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ACTION", "EL_ORIGIN",
            "EL_SUBSYSTEM", "ET_TP_EMAIL", "ET_TP_EMAIL_SMS", "MS_CONTEXT_EMAIL", "SESS_SITE",
            "SITE", "VOW_SHOPPING_CART_ACTION_EMAIL", "cd_Contact", "cd_MLS", "LEADBOOSTER_DATA")

    /**
     * One adapter serves all ten string fields; the name passed in only labels Moshi's error
     * messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            kotlin.collections.emptySet(), "ACTION")

    /**
     * Elements use Moshi's default handling for Any, so numbers arrive as Double, objects as maps
     * and arrays as lists.
     */
    private val nullableListOfAnyAdapter: JsonAdapter<List<Any>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
                Any::class.java), kotlin.collections.emptySet(), "VOW_SHOPPING_CART_ACTION_EMAIL")

    private val nullableLEADBOOSTERDATAAdapter: JsonAdapter<LEADBOOSTERDATA?> = moshi.adapter(LEADBOOSTERDATA::class.java,
            kotlin.collections.emptySet(), "LEADBOOSTER_DATA")

    /**
     * Holds the default-argument constructor found by the first fromJson call; volatile so a value
     * written by one thread is seen by the others.
     */
    @Volatile
    private var constructorRef: Constructor<FavtResponse>? = null

    override fun toString(): String = buildString(34) {
            append("GeneratedJsonAdapter(").append("FavtResponse").append(')') }

    /**
     * A key that appears twice overwrites the earlier value, because each branch simply reassigns
     * its local.
     */
    override fun fromJson(reader: JsonReader): FavtResponse {
        var ACTION: String? = null
        var EL_ORIGIN: String? = null
        var EL_SUBSYSTEM: String? = null
        var ET_TP_EMAIL: String? = null
        var ET_TP_EMAIL_SMS: String? = null
        var MS_CONTEXT_EMAIL: String? = null
        var SESS_SITE: String? = null
        var SITE: String? = null
        var VOW_SHOPPING_CART_ACTION_EMAIL: List<Any>? = null
        var cd_Contact: String? = null
        var cd_MLS: String? = null
        var LEADBOOSTER_DATA: LEADBOOSTERDATA? = null
        // A cleared bit marks a field read from JSON; set bits make the constructor use the default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null stores null and still clears the bit, so null rather
                    // than the default reaches the constructor.
                    ACTION = nullableStringAdapter.fromJson(reader)
                    // If only ACTION and SITE are present, the mask ends as 0xFFFFFF7E: bits 0 and
                    // 7 are cleared and the other ten parameters take their defaults.
                    mask0 = mask0 and 0xfffffffe.toInt()}
                1 -> {
                    EL_ORIGIN = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()}
                2 -> {
                    EL_SUBSYSTEM = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()}
                3 -> {
                    ET_TP_EMAIL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()}
                4 -> {
                    ET_TP_EMAIL_SMS = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()}
                5 -> {
                    MS_CONTEXT_EMAIL = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()}
                6 -> {
                    SESS_SITE = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()}
                7 -> {
                    SITE = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()}
                8 -> {
                    VOW_SHOPPING_CART_ACTION_EMAIL = nullableListOfAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    cd_Contact = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()}
                10 -> {
                    cd_MLS = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()}
                11 -> {
                    LEADBOOSTER_DATA = nullableLEADBOOSTERDATAAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                -1 -> {
                    // selectName gives -1 for an unknown key without consuming it, so the name and
                    // then the whole value are skipped to keep the loop in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The volatile field is read once so that the null check and the call use the same value.
        val localConstructor = constructorRef
        return if (localConstructor == null) {
            // Kotlin's default-argument constructor takes the twelve field types, then an Int mask
            // and the marker type; each parameter whose mask bit is set gets the class's declared
            // default.
            val constructorRef =
                    FavtResponse::class.java.getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            String::class.java, List::class.java, String::class.java,
                            String::class.java, LEADBOOSTERDATA::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            // Threads decoding for the first time together may each reach this line; each stores
            // an equivalent constructor.
            this.constructorRef = constructorRef
            // The trailing null fills the marker parameter, which only serves to tell this
            // constructor's signature apart.
            constructorRef.newInstance(ACTION, EL_ORIGIN, EL_SUBSYSTEM, ET_TP_EMAIL, ET_TP_EMAIL_SMS, MS_CONTEXT_EMAIL, SESS_SITE, SITE, VOW_SHOPPING_CART_ACTION_EMAIL, cd_Contact, cd_MLS, LEADBOOSTER_DATA, mask0, null)
        } else {
            localConstructor.newInstance(ACTION, EL_ORIGIN, EL_SUBSYSTEM, ET_TP_EMAIL, ET_TP_EMAIL_SMS, MS_CONTEXT_EMAIL, SESS_SITE, SITE, VOW_SHOPPING_CART_ACTION_EMAIL, cd_Contact, cd_MLS, LEADBOOSTER_DATA, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FavtResponse?) {
        // Null can't be written here; callers that need null output must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written even when its value is null; whether null entries appear depends on
        // the writer's serializeNulls setting.
        writer.name("ACTION")
        nullableStringAdapter.toJson(writer, value.ACTION)
        writer.name("EL_ORIGIN")
        nullableStringAdapter.toJson(writer, value.EL_ORIGIN)
        writer.name("EL_SUBSYSTEM")
        nullableStringAdapter.toJson(writer, value.EL_SUBSYSTEM)
        writer.name("ET_TP_EMAIL")
        nullableStringAdapter.toJson(writer, value.ET_TP_EMAIL)
        writer.name("ET_TP_EMAIL_SMS")
        nullableStringAdapter.toJson(writer, value.ET_TP_EMAIL_SMS)
        writer.name("MS_CONTEXT_EMAIL")
        nullableStringAdapter.toJson(writer, value.MS_CONTEXT_EMAIL)
        writer.name("SESS_SITE")
        nullableStringAdapter.toJson(writer, value.SESS_SITE)
        writer.name("SITE")
        nullableStringAdapter.toJson(writer, value.SITE)
        writer.name("VOW_SHOPPING_CART_ACTION_EMAIL")
        nullableListOfAnyAdapter.toJson(writer, value.VOW_SHOPPING_CART_ACTION_EMAIL)
        writer.name("cd_Contact")
        nullableStringAdapter.toJson(writer, value.cd_Contact)
        writer.name("cd_MLS")
        nullableStringAdapter.toJson(writer, value.cd_MLS)
        writer.name("LEADBOOSTER_DATA")
        nullableLEADBOOSTERDATAAdapter.toJson(writer, value.LEADBOOSTER_DATA)
        writer.endObject()
    }
}
