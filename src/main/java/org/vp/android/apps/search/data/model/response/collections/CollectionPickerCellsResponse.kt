package org.vp.android.apps.search.data.model.response.collections

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionCell

/**
 * A missing "cells" key gives an empty list; an explicit JSON null is rejected by the adapter.
 */
@JsonClass(generateAdapter = true)
data class CollectionPickerCellsResponse(
    val cells: List<CollectionCell> = emptyList()
)
