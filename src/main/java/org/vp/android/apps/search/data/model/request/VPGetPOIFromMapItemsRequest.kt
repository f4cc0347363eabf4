/*
 * Wraps one raw parameter string into the single-entry map sent for a map-items points-of-interest
 * request.
 */
package org.vp.android.apps.search.data.model.request

data class VPGetPOIFromMapItemsRequest(
    var params: String? = null
) {

    fun toMap(): Map<String, Any> {

        val params2 = mutableMapOf<String, Any>()

        // Kotlin's toString on a null String gives the text "null", so the map always holds a
        // jsonParms entry.
        params2["jsonParms"] = params.toString()

        return params2
    }


}
