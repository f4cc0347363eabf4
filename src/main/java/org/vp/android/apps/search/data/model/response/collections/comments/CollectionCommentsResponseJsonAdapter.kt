/*
 * Converts CollectionCommentsResponse to and from a JSON object holding a collectionComments list
 * and a collectionName string, both nullable. fromJson uses the same mask scheme as the comment
 * adapter, with bit 0 for the list and bit 1 for the name. When either key is absent, the defaults
 * constructor fills it in.
 */
package org.vp.android.apps.search.data.model.response.collections.comments

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CollectionCommentsResponseJsonAdapter(moshi: Moshi):
        JsonAdapter<CollectionCommentsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("collectionComments", "collectionName")

    /**
     * The list type is built with Types so that moshi returns an adapter for
     * List<CollectionComment>, whose elements are read by the adapter moshi supplies for
     * CollectionComment.
     */
    private val nullableListOfCollectionCommentAdapter: JsonAdapter<MutableList<CollectionComment>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    CollectionComment::class.java), emptySet(), "collectionComments")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "collectionName")

    @Volatile
    private var constructorRef: Constructor<CollectionCommentsResponse>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "CollectionCommentsResponse" + ')'
    }

    override fun fromJson(reader: JsonReader): CollectionCommentsResponse? {
        var collectionComments: MutableList<CollectionComment>? = null
        var collectionName: String? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    collectionComments = nullableListOfCollectionCommentAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    collectionName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // -0x4 equals 0xfffffffc, with bits 0 and 1 both cleared. A body like
        // {"collectionName":"x"} leaves the mask at -2, so collectionComments takes its default
        // through the reflective path.
        if (mask == -0x4) {
            // Every field was present, invoke the constructor directly.
            @Suppress("UNCHECKED_CAST")
            return CollectionCommentsResponse(collectionComments, collectionName)
        }
        // Reflectively invoke the synthetic defaults constructor.
        var localConstructor: Constructor<CollectionCommentsResponse>? = constructorRef
        if (localConstructor == null) {
            // The parameter types must match the primary constructor, with the list as MutableList
            // and then the name, followed by the mask int and the marker.
            localConstructor = CollectionCommentsResponse::class.java.getDeclaredConstructor(
                    MutableList::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        @Suppress("UNCHECKED_CAST")
        return localConstructor.newInstance(collectionComments, collectionName, mask, null)
    }

    /**
     * Writes both keys even when their values are null; a null response object throws
     * NullPointerException instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: CollectionCommentsResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("collectionComments")
        nullableListOfCollectionCommentAdapter.toJson(writer, value_.collectionComments)
        writer.name("collectionName")
        nullableStringAdapter.toJson(writer, value_.collectionName)
        writer.endObject()
    }
}
