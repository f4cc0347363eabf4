/*
 * Holds two CollectionCell lists, collectionCells and myCollectionCells, plus the CELLS in
 * messageCells; each is null when its key is absent.
 */
package org.vp.android.apps.search.data.model.response.collections.cellections_cells

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

@JsonClass(generateAdapter = true)
data class CollectionsCellsResponse(
    val collectionCells: List<CollectionCell>? = null,
    val myCollectionCells: List<CollectionCell>? = null,
    val messageCells: List<CELLS>? = null
)
