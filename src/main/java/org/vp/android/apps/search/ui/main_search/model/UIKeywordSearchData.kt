/*
 * Immutable keyword search result holding an optional address line, coordinate, name and map
 * viewport bounds.
 */
package org.vp.android.apps.search.ui.main_search.model

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

data class UIKeywordSearchData(val addressLine: String? = null, val latLong: LatLng? = null, val name: String? = null, val viewPort: LatLngBounds? = null) {

}
