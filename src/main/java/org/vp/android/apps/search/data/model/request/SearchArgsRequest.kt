/*
 * Holds search inputs that are passed around together: raw arguments, a saved search, a map
 * centre, a criteria string and lead-booster data. Every field is nullable and mutable, so callers
 * may fill only the parts they have.
 */
package org.vp.android.apps.search.data.model.request

import com.google.android.gms.maps.model.LatLng
import org.vp.android.apps.search.data.model.response.search.LEADBOOSTERSEARCHDATA
import org.vp.android.apps.search.domain.search.SavedSearchData

data class SearchArgsRequest(
    var searchArgs: Map<String,Any>? = null,
    var savedSearchData: SavedSearchData? = null,
    var center: LatLng? = null,
    var searchCriteria: String? = null,
    var LEADBOOSTER_SEARCH_DATA: LEADBOOSTERSEARCHDATA? = null
)
