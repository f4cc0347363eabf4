/*
 * Holds a geometry's nested coordinate lists and its type as parsed from JSON; toMap copies only
 * the non-null fields into a new map.
 */
package org.vp.android.apps.search.data.model.response.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Geometry(val coordinates: List<List<List<String>>>? = ArrayList(), val type: String? = null) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        coordinates?.let { map.put("coordinates", it) }
        type?.let { map.put("type", it) }
        return map
    }
}
