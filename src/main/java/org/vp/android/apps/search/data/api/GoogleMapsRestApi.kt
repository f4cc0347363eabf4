package org.vp.android.apps.search.data.api

import org.vp.android.apps.search.data.model.response.search_maps_poi.SearchMapsNearByPOIResponse
import retrofit2.http.GET
import retrofit2.http.Url

interface GoogleMapsRestApi {

    /**
     * Places nearby search; the caller builds the whole URL (location, radius, keyword, key).
     */
    @GET
    suspend fun get(@Url url: String): SearchMapsNearByPOIResponse
}
