/*
 * Moshi fills a table from JSON; every field has a default, so any key may be absent.
 */
package org.vp.android.apps.search.data.model.response.propertyDetails

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CellsTable (
    var CELLS: MutableList<CELLS>? = mutableListOf(),
    val COLLAPSED: String? = null,
    val ID: String? = null,

    val R:VPR? = null,
    @Json(name = "S") val S:String?=null
)
