/*
 * One collection entry as Moshi reads it. Every scalar value is a string except CGC, which is an
 * Int, and the entry also holds nested lists of PropertyListingCell and CELLS. All properties
 * default to null, so a missing key reads as null.
 */
package org.vp.android.apps.search.data.model.response.collections.cellections_cells

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell

@JsonClass(generateAdapter = true)
data class CollectionCell(
    val A: String? = null,
    val C: String? = null,
    val CGC: Int? = null,
    val CH: String? = null,
    val DT_C: String? = null,
    val DT_LU: String? = null,
    val MSC_CD_COLLECTION: String? = null,
    val N: String? = null,
    val PB: String? = null,
    val PHOTO: String? = null,
    val PR: String? = null,
    val V1: String? = null,
    val listings: List<PropertyListingCell>? = null,
    val cells: List<CELLS>? = null
)
