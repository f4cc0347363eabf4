/*
 * Holds a place's compound and global code strings, both null when JSON omits them.
 */
package org.vp.android.apps.search.data.model.response.search_maps_poi

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlusCode(
    val compound_code: String? = null,
    val global_code: String? = null
)
