/*
 * Carries a saved-search polygon outline and map points for the UI, both starting as empty lists.
 */
package org.vp.android.apps.search.domain.search

import com.google.android.gms.maps.model.LatLng
import org.vp.android.apps.search.ui.main_search.model.UIMapPoint

data class SearchUseCaseUIModel(
   val savedSearchPolygonPoints:  MutableList<LatLng> = mutableListOf(),
   val listUIMapPoints : MutableList<UIMapPoint> = mutableListOf()
)
