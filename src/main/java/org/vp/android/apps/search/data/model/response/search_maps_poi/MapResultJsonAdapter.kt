/*
 * Converts JSON objects to MapResult and back with Moshi, passing each property to a nested
 * adapter that is taken from the Moshi instance when this adapter is built. fromJson reads keys in
 * any order and matches each one to its index in options. It stores the value in a local and
 * clears that index's bit in mask0, then builds the result through MapResult's reflective
 * default-argument constructor. toJson writes all seventeen properties in a fixed order. The
 * options list, the when branches, the constructor parameter types and the newInstance arguments
 * all list fields in the same order, so adding or moving a field means changing all four.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MapResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MapResult>() {

    /**
     * Key names in index order: selectName returns the position in this list, so business_status
     * is 0 and formatted_address is 16, and that position also picks the bit cleared in mask0.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "business_status", "geometry", "icon",
            "id", "name", "opening_hours",
            "photos", "place_id", "plus_code",
            "price_level", "rating", "reference",
            "scope", "types", "user_ratings_total",
            "vicinity", "formatted_address"
        )

    /**
     * One nullable String adapter is reused for all nine String fields, not only business_status.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(
            String::class.java,
            emptySet(),
            "business_status"
        )

    private val nullableGeometryAdapter: JsonAdapter<Geometry?> =
        moshi.adapter<Geometry?>(
            Geometry::class.java,
            emptySet(),
            "geometry"
        )

    private val nullableOpeningHoursAdapter: JsonAdapter<OpeningHours?> =
        moshi.adapter<OpeningHours?>(
            OpeningHours::class.java,
            emptySet(), "opening_hours"
        )

    /**
     * The List<Photo> type is built with Types.newParameterizedType so Moshi resolves an adapter
     * for Photo elements rather than for an untyped list.
     */
    private val nullableListOfPhotoAdapter: JsonAdapter<List<Photo>?> =
        moshi.adapter<List<Photo>?>(
            Types.newParameterizedType(
                List::class.java,
                Photo::class.java
            ), emptySet(),
            "photos"
        )

    private val nullablePlusCodeAdapter: JsonAdapter<PlusCode?> =
        moshi.adapter<PlusCode?>(
            PlusCode::class.java,
            emptySet(), "plus_code"
        )

    /**
     * Uses the boxed Integer type, so a JSON null maps to null; it is shared by price_level and
     * user_ratings_total.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(
            Int::class.javaObjectType,
            emptySet(),
            "price_level"
        )

    /**
     * Uses the boxed Double type, so a JSON null rating yields null instead of failing.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter<Double?>(
            Double::class.javaObjectType,
            emptySet(),
            "rating"
        )

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter<List<String>?>(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ), emptySet(),
            "types"
        )

    @Volatile
    private var constructorRef: Constructor<MapResult>? = null

    override fun toString(): String {
        // Capacity 31 fits the label exactly: 21 characters of prefix, 9 for MapResult and 1 for
        // the closing parenthesis.
        return buildString(31) {
            append("GeneratedJsonAdapter(").append("MapResult")
                .append(')')
        }
    }

    /**
     * Missing keys leave their bit set, so MapResult's declared defaults apply to them. A key that
     * is present with a JSON null value clears its bit, so that field becomes null rather than its
     * default.
     */
    override fun fromJson(reader: JsonReader): MapResult {
        var localConstructor: Constructor<MapResult>? =
            constructorRef
        // Starts with all 32 bits set, meaning every parameter takes its default until its key is
        // read.
        var mask0 = -1
        var business_status: String? = null
        var geometry: Geometry? = null
        var icon: String? = null
        var id: String? = null
        var name: String? = null
        var opening_hours: OpeningHours? = null
        var photos: List<Photo>? = null
        var place_id: String? = null
        var plus_code: PlusCode? = null
        var price_level: Int? = null
        var rating: Double? = null
        var reference: String? = null
        var scope: String? = null
        var types: List<String>? = null
        var user_ratings_total: Int? = null
        var vicinity: String? = null
        var formatted_address: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again, its later value wins, and its bit simply stays
            // cleared.
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unmatched name unread, so both the name and its value
                    // must be skipped; unknown keys are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    business_status = nullableStringAdapter.fromJson(reader)
                    // Hex literals above Int.MAX_VALUE are Long, and toInt() keeps the low 32
                    // bits, giving a mask with only bit 0 clear. Each branch clears the bit equal
                    // to its index; for example, name at index 4 uses 0xffffffef. If the object
                    // holds only name, mask0 ends as 0xffffffef and the other sixteen parameters
                    // use their defaults.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    geometry = nullableGeometryAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7L.toInt()
                }
                4 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    opening_hours = nullableOpeningHoursAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    photos = nullableListOfPhotoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    place_id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    plus_code = nullablePlusCodeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    price_level = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    rating = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    reference = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    scope = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    types = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    user_ratings_total = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    vicinity = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    formatted_address = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
            }
        }
        reader.endObject()
        if (localConstructor == null) {
            // The parameter types must match MapResult's seventeen property types in order,
            // followed by the int mask and the marker type that Kotlin's default-argument
            // constructor takes. List appears raw because generic types are erased. If this list
            // drifts from MapResult's constructor, getDeclaredConstructor throws
            // NoSuchMethodException.
            localConstructor = MapResult::class.java.getDeclaredConstructor(
                String::class.java, Geometry::class.java, String::class.java,
                String::class.java, String::class.java, OpeningHours::class.java,
                List::class.java, String::class.java, PlusCode::class.java,
                Int::class.javaObjectType, Double::class.javaObjectType, String::class.java,
                String::class.java, List::class.java, Int::class.javaObjectType,
                String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            constructorRef = localConstructor
        }
        // Passing mask0 lets the constructor substitute defaults for every set bit; the trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            business_status, geometry, icon,
            id, name, opening_hours,
            photos, place_id, plus_code,
            price_level, rating, reference,
            scope, types, user_ratings_total,
            vicinity, formatted_address,
            mask0, null
        )
    }

    /**
     * Writes every property under its JSON key in options order. Null properties still go through
     * the nullable adapters, so whether they appear in the output depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: MapResult?) {
        // A null MapResult is rejected; callers that need to write null must use this adapter's
        // nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("business_status")
        nullableStringAdapter.toJson(writer, value.business_status)
        writer.name("geometry")
        nullableGeometryAdapter.toJson(writer, value.geometry)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("opening_hours")
        nullableOpeningHoursAdapter.toJson(writer, value.opening_hours)
        writer.name("photos")
        nullableListOfPhotoAdapter.toJson(writer, value.photos)
        writer.name("place_id")
        nullableStringAdapter.toJson(writer, value.place_id)
        writer.name("plus_code")
        nullablePlusCodeAdapter.toJson(writer, value.plus_code)
        writer.name("price_level")
        nullableIntAdapter.toJson(writer, value.price_level)
        writer.name("rating")
        nullableDoubleAdapter.toJson(writer, value.rating)
        writer.name("reference")
        nullableStringAdapter.toJson(writer, value.reference)
        writer.name("scope")
        nullableStringAdapter.toJson(writer, value.scope)
        writer.name("types")
        nullableListOfStringAdapter.toJson(writer, value.types)
        writer.name("user_ratings_total")
        nullableIntAdapter.toJson(writer, value.user_ratings_total)
        writer.name("vicinity")
        nullableStringAdapter.toJson(writer, value.vicinity)
        writer.name("formatted_address")
        nullableStringAdapter.toJson(writer, value.formatted_address)
        writer.endObject()
    }
}
