/*
 * Writes display strings for a property's price and tracked price into two Compose states, so
 * readers recompose.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list.view

import androidx.compose.runtime.MutableState
import org.vp.android.apps.search.data.model.ui.UIProperty
import org.vp.android.apps.search.ui.utils.CommonUtils

// Missing prices are formatted as "0"
internal fun updatePrices(
    property: UIProperty,
    formattedPrice: MutableState<String>,
    formattedTrackerPrice: MutableState<String>
) {
    formattedPrice.value =
        CommonUtils.formatPrice(price = property.price ?: "0")
    // A null listing also falls back to "0".
    formattedTrackerPrice.value =
        CommonUtils.formatTrackerPrice(
            price = property.listing?.priceTracker ?: "0"
        )
}
