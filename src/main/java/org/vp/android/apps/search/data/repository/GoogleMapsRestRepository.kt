/*
 * Queries a nearby-search endpoint for places around a point and wraps the places it finds in a
 * Result. Both methods build the same request URL from string resources, the coordinates, a fixed
 * radius and the URL-encoded text. They then read the results from the response fetched through
 * apiFactory.api.
 */
package org.vp.android.apps.search.data.repository

import android.content.Context
import android.net.Uri

import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.api.GoogleMapsApiFactory
import org.vp.android.apps.search.data.model.response.search_maps_poi.MapResult
import org.vp.android.apps.search.data.model.response.search_maps_poi.SearchMapsNearByPOIResponse
import org.vp.android.apps.search.data.utils.Result

class GoogleMapsRestRepository(
    private val apiFactory: GoogleMapsApiFactory,
    private val context: Context
): BaseRepository() {

    /**
     * Nearby search around lat,lng for keyword within a 10000 radius. The URL is built and
     * sent inside internetUtils.safeApiCall.
     */
    suspend fun searchNearByPOI(lat: String?, lng: String?, keyword: String?): Result<List<MapResult>> {

        // The whole block, URL building included, runs inside safeApiCall, whose Result becomes
        // this method's return value.
        return internetUtils.safeApiCall {
            val url = context.resources.getString(R.string.google_places_nearbysearch_url)
                .plus("?location=$lat,$lng")
                .plus("&radius=10000")
                .plus("&keyword=${Uri.encode(keyword)}")
                .plus("&key=${context.getString(R.string.google_unrestricted_api_key)}")

            // api get
            val apiInstance = apiFactory.api
            val response: SearchMapsNearByPOIResponse = apiInstance.get(url)

            // A response with no results list yields an empty list rather than null.
            Result.Success(response.results ?: arrayListOf())

        }
    }


    /**
     * This call is not wrapped in safeApiCall, so any exception from building the URL or from get
     * reaches the caller.
     */
    suspend fun textSearch(lat: String, lng: String, text: String): Result<List<MapResult>> {

        val url = context.resources.getString(R.string.google_places_nearbysearch_url)
            .plus("?location=$lat,$lng")
            .plus("&radius=10000")
            .plus("&keyword=${Uri.encode(text)}")
            .plus("&key=${context.getString(R.string.google_unrestricted_api_key)}")

        // api get
        val apiInstance = apiFactory.api
        val response: SearchMapsNearByPOIResponse = apiInstance.get(url)

        return Result.Success(response.results ?: arrayListOf())

    }
}
