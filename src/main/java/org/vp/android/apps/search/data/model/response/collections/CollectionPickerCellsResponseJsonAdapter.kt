/*
 * Converts between JSON objects and CollectionPickerCellsResponse through Moshi, reading or
 * writing a single "cells" array of CollectionCell with a list adapter obtained from the Moshi
 * instance. fromJson records in a bitmask whether "cells" appeared. When it did, fromJson calls
 * the plain constructor; when it did not, it uses a constructor found by reflection that takes the
 * mask, cached in constructorRef. toJson writes the same key back.
 */
package org.vp.android.apps.search.data.model.response.collections

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionCell

class CollectionPickerCellsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CollectionPickerCellsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("cells")

    private val listOfCollectionCellAdapter: JsonAdapter<List<CollectionCell>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CollectionCell::class.java), emptySet(), "cells")

    /**
     * Filled lazily on the first read that lacks "cells", then reused; concurrent first reads may
     * each perform the lookup before one of them stores it.
     */
    @Volatile
    private var constructorRef:
        Constructor<CollectionPickerCellsResponse>? =
        null

    override fun toString(): String =
        buildString(51) {
            append("GeneratedJsonAdapter(").append("CollectionPickerCellsResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): CollectionPickerCellsResponse {
        var cells = null as List<CollectionCell>?
        // Each property read clears its bit; bits still set make the constructor use defaults.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key, whose name
            // and value are then skipped; a repeated "cells" key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws through Util.unexpectedNull instead of being stored,
                    // because cells is typed as a non-null list.
                    cells =
                        listOfCollectionCellAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "cells",
                            "cells",
                            reader,
                        )
                    mask = mask and 0x00000001.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means only bit 0 was cleared, as after reading {"cells":[]}; an object
        // without "cells" leaves mask at 0xffffffff and goes to the else branch with cells still
        // null.
        return if (mask ==
            0xfffffffe.toInt()
        ) {
            CollectionPickerCellsResponse(
                cells as List<CollectionCell>,
            )
        } else {
            val localConstructor: Constructor<CollectionPickerCellsResponse> =
                this.constructorRef ?: CollectionPickerCellsResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                cells,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CollectionPickerCellsResponse?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cells")
        listOfCollectionCellAdapter.toJson(writer, value_.cells)
        writer.endObject()
    }
}
