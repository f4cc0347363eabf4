package org.vp.android.apps.search.data.model.request

/**
 * The map search: the visible box, the map's resolution and the drawn polygon. Filter keys are
 * added to the map by the caller.
 */
data class RSearchRequest(
    var cd_Contact: String? = null,
    var MAX_RESULTS: String? = null,
    var LL_RES_LAT_LOW: String? = null,
    var LL_RES_LAT_HIGH: String? = null,
    var LL_RES_LONG_LOW: String? = null,
    var LL_RES_LONG_HIGH: String? = null,
    var resolution: String? = null,
    var POLYGON: String? = null
) {
    /**
     * Null fields are left out; an empty string, such as an empty POLYGON, is still sent.
     */
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        cd_Contact?.let { map["cd_Contact"] = it }
        MAX_RESULTS?.let { map["MAX_RESULTS"] = it }
        LL_RES_LAT_LOW?.let { map["LL_RES_LAT_LOW"] = it }
        LL_RES_LAT_HIGH?.let { map["LL_RES_LAT_HIGH"] = it }
        LL_RES_LONG_LOW?.let { map["LL_RES_LONG_LOW"] = it }
        LL_RES_LONG_HIGH?.let { map["LL_RES_LONG_HIGH"] = it }
        resolution?.let { map["resolution"] = it }
        POLYGON?.let { map["POLYGON"] = it }
        return map
    }
}
