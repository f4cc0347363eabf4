/*
 * Converts FiltersCriteriaResponse to and from a JSON object with the single key listName, whose
 * value is an array of arrays of arbitrary values. fromJson records in bit 0 of a mask whether the
 * key was seen. It passes that mask to the class's default-argument constructor, which is found by
 * reflection on first use and then cached.
 */
package org.vp.android.apps.search.data.model.response.filters_criteria

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FiltersCriteriaResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FiltersCriteriaResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("listName")

    /**
     * Inner elements use Moshi's default handling for Any, so numbers decode as Double and nulls
     * inside the arrays stay null.
     */
    private val nullableListOfListOfNullableAnyAdapter: JsonAdapter<List<List<Any?>>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java,
                Any::class.java)), kotlin.collections.emptySet(), "listName")

    @Volatile
    private var constructorRef: Constructor<FiltersCriteriaResponse>? = null

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("FiltersCriteriaResponse").append(')') }

    /**
     * Without a listName key the mask stays -1 and the object gets its empty ArrayList default.
     * With "listName": null, bit 0 is cleared, the mask is -2 and listName is null. With [[1,"a"]]
     * it holds one inner list of 1.0 and "a".
     */
    override fun fromJson(reader: JsonReader): FiltersCriteriaResponse {
        var listName: List<List<Any?>>? = null
        // A cleared bit marks a field read from JSON; set bits make the constructor use the default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    listName = nullableListOfListOfNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Any other key is skipped together with its whole value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef
        return if (localConstructor == null) {
            val constructorRef =
                    FiltersCriteriaResponse::class.java.getDeclaredConstructor(List::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
            constructorRef.newInstance(listName, mask0, null)
        } else {
            localConstructor.newInstance(listName, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FiltersCriteriaResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // listName is always written; the empty default comes out as [] and a null list depends on
        // the writer's serializeNulls setting.
        writer.name("listName")
        nullableListOfListOfNullableAnyAdapter.toJson(writer, value.listName)
        writer.endObject()
    }
}
