/*
 * Moshi adapter for LEADBOOSTERAUTHDATA that hands each nested object to its own Moshi-supplied
 * adapter and reads both strings with one shared adapter. fromJson walks the object's keys, stores
 * each value and clears that key's bit in mask0. It then calls the cached defaults constructor, so
 * fields missing from the JSON fall back to null. toJson writes all five fields in a fixed order.
 * The key list, the case indices, the mask bits and the constructor's parameter order must all
 * stay in step with the data class.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.sign_up

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.vp.android.apps.search.data.model.response.search.Address

class LEADBOOSTERAUTHDATAJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LEADBOOSTERAUTHDATA>() {
    /**
     * Indices 0 to 4 here give the case order in fromJson and the bit order in mask0.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "address",
            "dateRegistered",
            "isLead",
            "telephone",
            "userAccount",
        )

    /**
     * Looked up when the adapter is built, so Moshi must be able to supply an Address adapter or
     * construction fails.
     */
    private val nullableAddressAdapter: JsonAdapter<Address?> =
        moshi.adapter(
            Address::class.java,
            emptySet(),
            "address",
        )

    /**
     * Shared by dateRegistered and isLead.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "dateRegistered",
        )

    private val nullableTelephoneAdapter: JsonAdapter<Telephone?> =
        moshi.adapter(
            Telephone::class.java,
            emptySet(),
            "telephone",
        )

    private val nullableUserAccountAdapter: JsonAdapter<UserAccount?> =
        moshi.adapter(
            UserAccount::class.java,
            emptySet(),
            "userAccount",
        )

    @Volatile
    private var constructorRef: Constructor<LEADBOOSTERAUTHDATA>? = null

    override fun toString(): String {
        // 41 is 21 for the prefix, 19 for the class name and 1 for the paren.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("LEADBOOSTERAUTHDATA").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): LEADBOOSTERAUTHDATA {
        var address: Address? = null
        var dateRegistered: String? = null
        var isLead: String? = null
        var telephone: Telephone? = null
        var userAccount: UserAccount? = null

        // For a body with only isLead and telephone, bits 2 and 3 are cleared, and -1 and not 4
        // and not 8 gives -13. Bits 0, 1 and 4 stay set, so address, dateRegistered and
        // userAccount keep their null defaults.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Each case clears its own power-of-two bit: 1, 2, 4, 8 or 16.
            when (reader.selectName(options)) {
                0 -> {
                    address = nullableAddressAdapter.fromJson(reader)

                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    dateRegistered = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    isLead = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 4.inv()
                }

                3 -> {
                    telephone = nullableTelephoneAdapter.fromJson(reader)

                    mask0 = mask0 and 8.inv()
                }

                4 -> {
                    userAccount = nullableUserAccountAdapter.fromJson(reader)

                    mask0 = mask0 and 16.inv()
                }

                -1 -> {
                    // An unknown key is skipped with its whole value, so extra server fields don't
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Seven parameter types: the five fields in declaration order, the int mask and then the
        // marker type.
        val localConstructor: Constructor<LEADBOOSTERAUTHDATA> =
            constructorRef
                ?: LEADBOOSTERAUTHDATA::class.java.getDeclaredConstructor(
                    Address::class.java,
                    String::class.java,
                    String::class.java,
                    Telephone::class.java,
                    UserAccount::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    constructorRef = it
                }

        // The argument order must match the lookup above, and the marker slot is passed as null.
        return localConstructor.newInstance(
            // address
            address,
            // dateRegistered
            dateRegistered,
            // isLead
            isLead,
            // telephone
            telephone,
            // userAccount
            userAccount,
            // mask0
            mask0,
            // DefaultConstructorMarker
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: LEADBOOSTERAUTHDATA?,
    ) {
        // Null is refused here. A nullSafe() wrapper is needed to write JSON null.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Nested values go through their own adapters. Whether null fields are emitted depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("address")
        nullableAddressAdapter.toJson(writer, value.address)
        writer.name("dateRegistered")
        nullableStringAdapter.toJson(writer, value.dateRegistered)
        writer.name("isLead")
        nullableStringAdapter.toJson(writer, value.isLead)
        writer.name("telephone")
        nullableTelephoneAdapter.toJson(writer, value.telephone)
        writer.name("userAccount")
        nullableUserAccountAdapter.toJson(writer, value.userAccount)
        writer.endObject()
    }
}
