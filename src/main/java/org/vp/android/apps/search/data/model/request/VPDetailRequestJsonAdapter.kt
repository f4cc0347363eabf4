/*
 * Converts VPDetailRequest to and from JSON by hand, using Moshi's reader and writer. Reading
 * matches names against a fixed option list, collects each value and records which ones appeared
 * in a bitmask. It then builds the object through Kotlin's synthetic defaults constructor. Writing
 * emits the three fields in a fixed order. The constructor is looked up by reflection once and
 * then cached.
 */
package org.vp.android.apps.search.data.model.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VPDetailRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VPDetailRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cd_MLS",
        "cd_Agent", "cd_Contact")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "cd_MLS")

    override fun fromJson(reader: JsonReader): VPDetailRequest {
        var cd_MLS: String? = null
        var cd_Agent: String? = null
        var cd_Contact: String? = null
        // Every bit starts set, meaning "use the declared default" for that constructor parameter.
        // Reading a field clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cd_MLS = nullableStringAdapter.fromJson(reader)
                    // Bit 0 stands for cd_MLS, bit 1 for cd_Agent and bit 2 for cd_Contact. For
                    // JSON holding only cd_Agent, mask0 goes from -1 to -3, so cd_MLS and
                    // cd_Contact take their defaults.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    cd_Agent = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    cd_Contact = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the unknown name and its whole value must be consumed, or the next
                    // hasNext and selectName would read from the wrong position.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor
        val localConstructor: Constructor<VPDetailRequest> = this.constructorRef ?:
            VPDetailRequest::class.java.getDeclaredConstructor(String::class.java, String::class.java,
	            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter that the defaults constructor requires.
        return localConstructor.newInstance(cd_MLS, cd_Agent, cd_Contact, mask0, null)
    }

    /**
     * Filled lazily in fromJson. Threads racing on it may each resolve the constructor, but they
     * all store the same one.
     */
    @Volatile
    private var constructorRef: Constructor<VPDetailRequest>? = null

    override fun toJson(writer: JsonWriter, value: VPDetailRequest?) {
        if (value == null) {
            // Nulls are rejected here, so nullable values must go through a nullSafe wrapper.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All three names are written even when their values are null. Whether null ones appear in
        // the output depends on the writer's serialize-nulls setting.
        writer.beginObject()
        writer.name("cd_MLS")
        nullableStringAdapter.toJson(writer, value.cd_MLS)
        writer.name("cd_Agent")
        nullableStringAdapter.toJson(writer, value.cd_Agent)
        writer.name("cd_Contact")
        nullableStringAdapter.toJson(writer, value.cd_Contact)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
		append("GeneratedJsonAdapter(").append("VPDetailRequest").append(')')
    }
}
