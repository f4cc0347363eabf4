/*
 * Converts Photo to and from JSON with Moshi. fromJson reads each name against a fixed options
 * list, keeps its value in a local and clears that field's bit in a mask, skipping unknown names.
 * The values and the mask go to Photo's default-arguments constructor, found once by reflection
 * and cached, so omitted keys keep Photo's defaults. toJson always writes all four names in one
 * fixed order.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PhotoJsonAdapter(moshi: Moshi) : JsonAdapter<Photo>() {
    /**
     * selectName returns the index in this list, so the order must match the branches of fromJson
     * and the bit each branch clears.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("height", "html_attributions", "photo_reference", "width")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "height")

    /**
     * Asks for MutableList of String, which on the JVM is the same java.util.List type as Kotlin's
     * List.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, String::class.java),
            emptySet(), "html_attributions")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "photo_reference")

    /**
     * Cached after the first decode; Volatile publishes it to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<Photo>? = null

    public override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Photo").append(')')
    }

    public override fun fromJson(reader: JsonReader): Photo? {
        var height: Int? = null
        var html_attributions: List<String>? = null
        var photo_reference: String? = null
        var width: Int? = null
        // Each cleared bit marks a field read from JSON; set bits make the default constructor use its default.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    height = nullableIntAdapter.fromJson(reader)
                    // Example: mask0 starts as all ones; this clears bit 0, so the constructor
                    // uses the parsed height, even a null one, instead of the default 0.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    html_attributions = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    photo_reference = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    width = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Looks up the synthetic constructor that takes the four values, an int mask and a marker;
        // these types must match Photo's properties or the lookup fails.
        val localConstructorRef = this.constructorRef
                ?: Photo::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                MutableList::class.java,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: JSON with only width gives mask ...fff7, so height becomes 0, html_attributions
        // an empty list and photo_reference null.
        return localConstructorRef.newInstance(height, html_attributions, photo_reference, width,
                Integer.valueOf(mask0), null)
    }

    public override fun toJson(writer: JsonWriter, value: Photo?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("height")
        nullableIntAdapter.toJson(writer, value.height)
        writer.name("html_attributions")
        nullableListOfStringAdapter.toJson(writer, value.html_attributions)
        writer.name("photo_reference")
        nullableStringAdapter.toJson(writer, value.photo_reference)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value.width)
        writer.endObject()
    }
}
