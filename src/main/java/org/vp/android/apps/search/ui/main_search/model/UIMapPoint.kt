/*
 * A mutable holder for one map point, built around a fixed coordinate. It can carry an optional
 * marker, bitmap, texts, price, and either a property listing or a point-of-interest map. Callers
 * set flags such as isActive, isViewed and isBubble, which starts true.
 */
package org.vp.android.apps.search.ui.main_search.model

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import org.vp.android.apps.search.data.model.response.search.PropertyListingCell

class UIMapPoint(val coordinate: LatLng) {
    private var isPOI: Boolean = false
    var marker: UIVPMarker? = null
    var isActive: Boolean = false
    var isViewed: Boolean = false
    var poiObject: HashMap<String, Any>? = null
    var listObject: PropertyListingCell? = null
    var bitmap: Bitmap? = null
    var isBubble = true
    var title: String? = null
    var subtitle: String? = null
    var sign: String? = null

    var CD_MLS: String? = null// just an object to have MLS number
    var displayPrice: String? = null

    companion object {
        private val _TAG = UIMapPoint::class.java.name
    }
}
