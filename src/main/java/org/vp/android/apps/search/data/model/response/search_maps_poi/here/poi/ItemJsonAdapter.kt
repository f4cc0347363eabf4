/*
 * Converts an Item, a record with fifteen properties, to and from a JSON object, passing each
 * value to a nested Moshi adapter chosen by the property's type. fromJson reads keys in any order,
 * clears one bit of mask0 per known key, and skips any unknown key. If all fifteen keys appeared,
 * it calls the constructor directly. Otherwise it calls the Kotlin defaults constructor, which it
 * finds by reflection and caches in constructorRef, and that constructor fills each absent
 * property with its declared default. toJson writes all fifteen keys in the same order as options.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Item>() {

    /**
     * Key n in this list is handled by branch n in fromJson and clears bit 1 shl n, so inserting
     * or reordering a key shifts both the branches and the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access", "address", "categories",
            "chains", "contacts", "distance", "id", "language", "ontologyId", "openingHours",
            "payment", "position", "references", "resultType", "title")

    private val nullableListOfAccesAdapter: JsonAdapter<List<Acces>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Acces::class.java),
            emptySet(), "access")

    private val nullableAddressAdapter: JsonAdapter<Address?> = moshi.adapter(Address::class.java,
        emptySet(), "address")

    private val nullableListOfCategoryAdapter: JsonAdapter<List<Category>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Category::class.java),
            emptySet(), "categories")

    private val nullableListOfChainAdapter: JsonAdapter<List<Chain>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Chain::class.java),
            emptySet(), "chains")

    private val nullableListOfContactAdapter: JsonAdapter<List<Contact>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Contact::class.java),
            emptySet(), "contacts")

    /**
     * The adapter uses the boxed Integer type so that a JSON null for distance becomes null
     * instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "distance")

    /**
     * This single adapter is shared by all five string keys (id, language, ontologyId, resultType,
     * title); the "id" argument only names a property.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val nullableListOfOpeningHourAdapter: JsonAdapter<List<OpeningHour>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OpeningHour::class.java),
            emptySet(), "openingHours")

    private val nullablePaymentAdapter: JsonAdapter<Payment?> = moshi.adapter(Payment::class.java,
        emptySet(), "payment")

    private val nullablePositionAdapter: JsonAdapter<Position?> = moshi.adapter(Position::class.java,
        emptySet(), "position")

    private val nullableListOfReferenceAdapter: JsonAdapter<List<Reference>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Reference::class.java),
            emptySet(), "references")

    @Volatile
    private var constructorRef: Constructor<Item>? = null

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Item").append(')')
    }

    override fun fromJson(reader: JsonReader): Item {
        var access: List<Acces>? = null
        var address: Address? = null
        var categories: List<Category>? = null
        var chains: List<Chain>? = null
        var contacts: List<Contact>? = null
        var distance: Int? = null
        var id: String? = null
        var language: String? = null
        var ontologyId: String? = null
        var openingHours: List<OpeningHour>? = null
        var payment: Payment? = null
        var position: Position? = null
        var references: List<Reference>? = null
        var resultType: String? = null
        var title: String? = null
        // Starts with every bit set, and each key that is read clears its bit. A key that appears
        // twice keeps its last value, and its bit is already clear.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    access = nullableListOfAccesAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    address = nullableAddressAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    categories = nullableListOfCategoryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    chains = nullableListOfChainAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    contacts = nullableListOfContactAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    distance = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    language = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    ontologyId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                9 -> {
                    openingHours = nullableListOfOpeningHourAdapter.fromJson(reader)
                    mask0 = mask0 and 0x200.inv()
                }
                10 -> {
                    payment = nullablePaymentAdapter.fromJson(reader)
                    mask0 = mask0 and 0x400.inv()
                }
                11 -> {
                    position = nullablePositionAdapter.fromJson(reader)
                    mask0 = mask0 and 0x800.inv()
                }
                12 -> {
                    references = nullableListOfReferenceAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }
                13 -> {
                    resultType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }
                14 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value of an unknown key keeps the reader
                    // aligned for the next selectName.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffff8000 is -1 with the low fifteen bits (0x7fff) cleared. A JSON object holding only
        // "id" and "title" clears 0x40 and 0x4000, which gives 0xffffbfbf. That value does not
        // match, so the other thirteen set bits tell the defaults constructor which properties
        // take their defaults.
        return if (mask0 == 0xffff8000.toInt()) {
            Item(
                access,
                address,
                categories,
                chains,
                contacts,
                distance,
                id,
                language,
                ontologyId,
                openingHours,
                payment,
                position,
                references,
                resultType,
                title
            )
        } else {
            // The parameter types must match the Item constructor in order: the erased List for
            // each list, Address, Payment and Position as themselves, the boxed Integer for the
            // nullable distance, String for the five text fields, and then the primitive int mask
            // and the marker. A mismatch throws NoSuchMethodException the first time a partial
            // object is read.
            val localConstructor = constructorRef ?: Item::class.java.getDeclaredConstructor(
                List::class.java, Address::class.java, List::class.java,
                List::class.java, List::class.java, Int::class.javaObjectType, String::class.java,
                String::class.java, String::class.java, List::class.java, Payment::class.java,
                Position::class.java, List::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
            // The arguments follow the parameter order of the lookup above, and the trailing null
            // fills the marker parameter.
            localConstructor.newInstance(
                access,
                address,
                categories,
                chains,
                contacts,
                distance,
                id,
                language,
                ontologyId,
                openingHours,
                payment,
                position,
                references,
                resultType,
                title,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Item?) {
        if (value_ == null) {
            // A null Item cannot be written unless the adapter is wrapped with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null, and whether nulls are emitted depends
        // on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("access")
        nullableListOfAccesAdapter.toJson(writer, value_.access)
        writer.name("address")
        nullableAddressAdapter.toJson(writer, value_.address)
        writer.name("categories")
        nullableListOfCategoryAdapter.toJson(writer, value_.categories)
        writer.name("chains")
        nullableListOfChainAdapter.toJson(writer, value_.chains)
        writer.name("contacts")
        nullableListOfContactAdapter.toJson(writer, value_.contacts)
        writer.name("distance")
        nullableIntAdapter.toJson(writer, value_.distance)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value_.language)
        writer.name("ontologyId")
        nullableStringAdapter.toJson(writer, value_.ontologyId)
        writer.name("openingHours")
        nullableListOfOpeningHourAdapter.toJson(writer, value_.openingHours)
        writer.name("payment")
        nullablePaymentAdapter.toJson(writer, value_.payment)
        writer.name("position")
        nullablePositionAdapter.toJson(writer, value_.position)
        writer.name("references")
        nullableListOfReferenceAdapter.toJson(writer, value_.references)
        writer.name("resultType")
        nullableStringAdapter.toJson(writer, value_.resultType)
        writer.name("title")
        // title shares the string adapter with id, language, ontologyId and resultType, so
        // changing that adapter changes all five keys.
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
