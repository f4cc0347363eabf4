package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContactJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Contact>() {

    private val options: JsonReader.Options = JsonReader.Options.of("email", "fax", "mobile", "phone", "www")

    /**
     * Types.newParameterizedType keeps the element type, which List::class.java alone would lose
     * at runtime; Moshi needs it to pick the element adapter.
     */
    private val nullableListOfEmailAdapter: JsonAdapter<List<Email>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Email::class.java),
            setOf(), "email")

    private val nullableListOfFaxAdapter: JsonAdapter<List<Fax>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Fax::class.java),
            setOf(), "fax")

    private val nullableListOfMobileAdapter: JsonAdapter<List<Mobile>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Mobile::class.java),
            setOf(), "mobile")

    private val nullableListOfPhoneAdapter: JsonAdapter<List<Phone>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Phone::class.java),
            setOf(), "phone")

    private val nullableListOfWwwAdapter: JsonAdapter<List<Www>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Www::class.java),
            setOf(), "www")

    @Volatile private var constructorRef: Constructor<Contact>? = null

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Contact").append(')')
    }

    override fun fromJson(reader: JsonReader): Contact {
        reader.beginObject()
        var email: List<Email>? = null
        var fax: List<Fax>? = null
        var mobile: List<Mobile>? = null
        var phone: List<Phone>? = null
        var www: List<Www>? = null
        // Bits 0 through 4 track email, fax, mobile, phone and www, in the same order as options.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    email = nullableListOfEmailAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    fax = nullableListOfFaxAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    mobile = nullableListOfMobileAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    phone = nullableListOfPhoneAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    www = nullableListOfWwwAdapter.fromJson(reader)
                    // 0x10 is bit 4, the fifth key.
                    mask0 = mask0 and 0x10.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with the low five bits cleared. Example: a body with only phone and www
        // clears bits 3 and 4, leaving 0xffffffe7, so email, fax and mobile take their defaults
        // through the reflective constructor.
        if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Contact(
                email = email,
                fax = fax,
                mobile = mobile,
                phone = phone,
                www = www
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<Contact> = this.constructorRef ?:
                Contact::class.java.getDeclaredConstructor(List::class.java, List::class.java,
                    List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the declared parameter order, and the mask and trailing null match
            // the Int and marker types requested from getDeclaredConstructor. That type list must
            // mirror Contact's parameters, or the lookup throws NoSuchMethodException.
            return localConstructor.newInstance(email,
                fax,
                mobile,
                phone,
                www,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Contact?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its list is null; the nullable list adapters decide how a
        // null is emitted.
        writer.beginObject()
        writer.name("email")
        nullableListOfEmailAdapter.toJson(writer, value_.email)
        writer.name("fax")
        nullableListOfFaxAdapter.toJson(writer, value_.fax)
        writer.name("mobile")
        nullableListOfMobileAdapter.toJson(writer, value_.mobile)
        writer.name("phone")
        nullableListOfPhoneAdapter.toJson(writer, value_.phone)
        writer.name("www")
        nullableListOfWwwAdapter.toJson(writer, value_.www)
        writer.endObject()
    }
}
