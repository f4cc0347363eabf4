/*
 * Pairs a Geometry with a type string and can flatten itself into a map.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeoJSON(
    val geometry: Geometry? = null,
    val type: String? = null
){

    fun toMap(): Map<String, Any> {
        val result = mutableMapOf<String, Any>()
        // Null properties are left out of the map rather than stored as null.
        this.geometry?.let { result.put("geometry", it.toMap()) }
        this.type?.let { result.put("type", it) }
        return result
    }

}
