/*
 * Holds GeoJSON data and a result-count string for a search; toMap keeps only the non-null fields
 * and nests geoJSON as its own map.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LEADBOOSTERSEARCHDATA(val geoJSON: GeoJSON? = null, val resultsCount: String? = null) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        geoJSON?.let { map.put("geoJSON", it.toMap()) }
        resultsCount?.let { map.put("resultsCount", it) }
        return map
    }
}
