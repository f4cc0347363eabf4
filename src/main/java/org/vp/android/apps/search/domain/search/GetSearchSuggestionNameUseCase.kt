package org.vp.android.apps.search.domain.search

import android.content.Context
import android.location.Geocoder

import com.google.android.gms.maps.model.LatLng

import java.io.IOException

import kotlin.math.pow
import kotlin.math.sqrt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.search.RMapSearchResponse
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.data.utils.VPThrowable

/**
 * Builds a display name for a map search: the geocoded city, else the city of the listing nearest
 * the listings' average position, else postal code, county, state, or today's date.
 */
class GetSearchSuggestionNameUseCase(private val context: Context) : BaseUseCase() {

    private val TAG: String? = GetSearchSuggestionNameUseCase::class.java.simpleName

    suspend operator fun invoke(center: LatLng, searchResponse: RMapSearchResponse): Result<String> {
        // Geocoder lookups block on I/O, so the whole body runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            val geocoder = Geocoder(context)
            try {
                // Only the first match is requested; a null or empty result leaves all four fields
                // null.
                val addresses = geocoder.getFromLocation(center.latitude, center.longitude, 1)
                var city: String ?= null
                var postalCode: String? = null
                var county: String? = null
                var state: String? = null
                if (addresses != null && addresses.isNotEmpty()) {
                    val address = addresses[0]
                    city = address.locality
                    postalCode = address.postalCode // zip code
                    county = address.subAdminArea
                    state = address.adminArea
                }

                if (StringHelper.isStringValid(city)) {
                    // Prefer city values
                    return@withContext Result.Success("Centered on ${city}")
                } else {
                    // otherwise further drill down to find a good descriptive name
                    if(searchResponse.listings != null && searchResponse.listings.isNotEmpty()) {
                        // take property coords and get avg
                        var lat: Double = 0.0
                        var lon: Double = 0.0
                        for (i in 0 until searchResponse.listings.size) {
                            val listing = searchResponse.listings.get(i)
                            // A listing with no coordinates adds 0.0 but still counts in the
                            // divisor.
                            lat += listing.LL_RES_LAT?.toDouble() ?: 0.0
                            lon += listing.LL_RES_LONG?.toDouble() ?: 0.0
                        }
                        // Listings is non-empty in this branch, so the size is never zero.
                        // Example: latitudes 10 and 20 average to 15.
                        val avgLat = lat / searchResponse.listings.size
                        val avgLon = lon / searchResponse.listings.size
                        // go through each result and compute the distance between each location and
                        // the avg; and cache the lowest distance - lowest being closest to the center
                        var lowestDistance = Double.MAX_VALUE
                        // Seeding with the first listing means a result is set before the loop;
                        // the strict comparison keeps the earliest listing on ties.
                        var closestProperty = searchResponse.listings.get(0)
                        for (i in 0 until searchResponse.listings.size) {
                            val property = searchResponse.listings.get(i)
                            val lat = property.LL_RES_LAT?.toDouble() ?: 0.0
                            val lon = property.LL_RES_LONG?.toDouble() ?: 0.0
                            // compute distance of current property to the avg
                            val distance = Math.abs(sqrt((avgLat - lat).pow(2) + (avgLon - lon).pow(2)))
                            if (distance < lowestDistance) {
                                // the property closest to the avg so far is cached
                                lowestDistance = distance
                                closestProperty = property
                            }
                        }
                        // use select property attribute to provide a search suggestion result
                        return@withContext Result.Success("Centered on ${closestProperty.L_LISTINGCITY}")
                    } else {
                        // No property data available
                        // fallback on using the postalCode or county or state as a descriptive suggestion
                        return@withContext if (StringHelper.isStringValid(postalCode)) {
                            // postalCode is valid here; the empty-string fallback only satisfies
                            // the nullable type.
                            Result.Success(postalCode ?: "")
                        } else if (StringHelper.isStringValid(county)) {
                            Result.Success(county ?: "")
                        } else if (StringHelper.isStringValid(state)) {
                            Result.Success(state ?: "")
                        } else {
                            // Default to showing the Search Results name as of the current date
                            val dateFormat = java.text.SimpleDateFormat("MM/dd/yyyy")
                            val todayDateString = dateFormat.format(java.util.Date())
                            Result.Success("Search on $todayDateString")
                        }
                    }
                }
            } catch (e: IOException) {
                // Only IOException, such as a failed geocoder lookup, becomes a Result.Error;
                // other exceptions reach the caller.
                return@withContext Result.Error(VPThrowable(message = e.localizedMessage))
            }
        }
    }
}
