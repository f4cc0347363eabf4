/*
 * One collection's MSC_ id, description and name, plus a nested list of CELLS and a list of
 * listings; every property is null when its key is missing.
 */
package org.vp.android.apps.search.data.model.response.collections.cellections_cells

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell

@JsonClass(generateAdapter = true)
data class AddEditCollectionCellsResponse(
    val MSC_CD_COLLECTION: String? = null,
    val MSC_DS_DESCRIPTION: String? = null,
    val MSC_NM_COLLECTION: String? = null,
    val cells: List<List<CELLS>>? = null,
    val listings: List<PropertyListingCell>? = null
)
