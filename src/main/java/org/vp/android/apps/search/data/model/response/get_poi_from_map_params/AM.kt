/*
 * Moshi-parsed pair of optional strings; a missing JSON key leaves its field null.
 */
package org.vp.android.apps.search.data.model.response.get_poi_from_map_params

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AM(
    val A: String? = null,
    val AL: String? = null
)
