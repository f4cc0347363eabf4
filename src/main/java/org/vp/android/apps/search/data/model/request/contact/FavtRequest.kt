/*
 * Carries an MLS code and a LEADBOOSTERDATA value; toMap puts only cd_MLS into the parameter map,
 * and only when it is set.
 */
package org.vp.android.apps.search.data.model.request.contact

import org.vp.android.apps.search.data.model.response.propertyDetails.LEADBOOSTERDATA

data class FavtRequest(
    var cd_MLS: String? = null,
    var LEADBOOSTER_DATA: LEADBOOSTERDATA? = null
) {
    fun toMap(): Map<String, Any> {
        val params = mutableMapOf<String, Any>()
        cd_MLS?.let { params["cd_MLS"] = it }
        return params
    }
}
