/*
 * Links a place to a supplier record: the supplier object plus an id.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi.here.poi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Reference(
    val id: String? = null,
    val supplier: Supplier? = null
)
