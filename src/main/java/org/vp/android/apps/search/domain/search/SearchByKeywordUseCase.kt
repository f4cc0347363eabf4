/*
 * Turns a free-text keyword into search list items by geocoding it with the platform Geocoder,
 * limited to the given bounds. Each address becomes a UIKeywordSearchData of its first address
 * line and coordinates, wrapped in a UIVPSearchListItem. The list comes back as a Success and is
 * empty when nothing matches.
 */
package org.vp.android.apps.search.domain.search

import android.content.Context
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.main_search.model.UIKeywordSearchData
import org.vp.android.apps.search.ui.main_search.property_search.items.UIVPSearchListItem

class SearchByKeywordUseCase(
    private val context: Context,
) : BaseUseCase() {

    suspend operator fun invoke(
        keyword : String,
        defaultBounds: LatLngBounds
    ): Result<List<UIVPSearchListItem>> {

        // The synchronous Geocoder lookup blocks its thread, so it runs on the IO dispatcher while
        // the caller suspends.
        return withContext(Dispatchers.IO) {
            val geocoder = Geocoder(context, Locale.getDefault())
            // Asks for at most 100 matches inside the rectangle whose lower-left corner is the
            // southwest point and whose upper-right corner is the northeast point.
            val locations = geocoder.getFromLocationName(
                keyword,
                100,
                defaultBounds.southwest.latitude,
                defaultBounds.southwest.longitude,
                defaultBounds.northeast.latitude,
                defaultBounds.northeast.longitude
            )
            val placesList = mutableListOf<UIVPSearchListItem>()
            // Geocoder may return null when nothing matches
            locations?.forEach { location ->
                val locationText = location.getAddressLine(0)
                val locationLatLng = LatLng(location.latitude, location.longitude)
                val locationData = UIKeywordSearchData(locationText, locationLatLng)
                val uiVPSearchListItem = UIVPSearchListItem(locationData)

                placesList.add(uiVPSearchListItem)
            }
            // Geocoder exceptions are not caught here, so they reach the caller as thrown
            // exceptions rather than as a Result.Error.
            Result.Success(placesList)
        }
    }
}
