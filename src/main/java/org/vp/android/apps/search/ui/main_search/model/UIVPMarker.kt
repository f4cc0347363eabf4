/*
 * Mutable marker description with an icon bitmap, position, optional count, title, subtitle and a
 * visibility flag defaulting to false.
 */
package org.vp.android.apps.search.ui.main_search.model

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng

data class UIVPMarker(
    var iconRes: Bitmap? = null,
    var latLng: LatLng? = null,
    var count: Int? = null,
    var title: String? =null,
    var subTitle: String? = null,
    var visible: Boolean = false
)
