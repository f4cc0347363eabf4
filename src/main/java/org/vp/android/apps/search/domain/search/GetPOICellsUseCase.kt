/*
 * Finds points of interest near a coordinate in two steps. First it runs a nearby search through
 * the Google Maps repository. It then posts those places to the search repository, which answers
 * with POI cells; the places are re-encoded as JSON, each with its distance from the search point.
 * `invoke` drives `callApiForSingleItem`, which builds the payload with
 * `generatePropertyJSONFromResults` before serializing it with Moshi. Errors from either remote
 * call travel back up to `invoke`, which turns them into an empty success list, so callers of this
 * use case never receive a Result.Error.
 */
package org.vp.android.apps.search.domain.search

import com.squareup.moshi.Moshi
import org.json.JSONException
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPLog
import org.vp.android.apps.search.data.model.response.get_poi_from_map_params.GetPOIFromMapItemsResponse
import org.vp.android.apps.search.data.model.response.get_poi_from_map_params.PoiCell
import org.vp.android.apps.search.data.model.response.search_maps_poi.MapResult
import org.vp.android.apps.search.data.repository.GoogleMapsRestRepository
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

internal class GetPOICellsUseCase constructor(private val repo: RVPSearchRepository, private val googleMapsApiRepo: GoogleMapsRestRepository):
    BaseUseCase() {
    
    private val TAG: String = GetPOICellsUseCase::class.java.simpleName

    suspend operator fun invoke(latitude:String?,
                                longitude:String?,
                                text:String?): Result<List<PoiCell>>
    {
        var poiCellsList: List<PoiCell> = mutableListOf()
        when (val result = callApiForSingleItem(latitude,longitude, text)) {
            is Result.Success -> {
                // A success whose CELLS is null also ends as an empty list.
                poiCellsList = result.data.CELLS ?: mutableListOf()
            }
            is Result.Error -> {

            }
        }

        return Result.Success(poiCellsList)
    }

    private suspend fun callApiForSingleItem(latitude: String?, longitude: String?, text:String?): Result<GetPOIFromMapItemsResponse> {

        when(val googleResponse = googleMapsApiRepo.searchNearByPOI(latitude,longitude,text)){
            is Result.Success->{
                    val request = generatePropertyJSONFromResults(googleResponse.data,latitude,longitude) ?: PropertyJsonResponse()
                    // Create a new Moshi adapter through reflection
                    val moshi = Moshi.Builder().build()
                    val jsonAdapter = moshi.adapter(PropertyJsonResponse::class.java)
                    val json = jsonAdapter.toJson(request)
                    // Single Item Request
                    return when (val response =repo.getPOICellsFromMapItems(json)){
                        is Result.Success->{
                            response
                        }
                        is Result.Error->{
                            response.failure()
                        }
                    }
            }
            is Result.Error->{
                // When the nearby search fails, the search repository is not contacted at all.
                return googleResponse.failure()
            }
        }
    }

    private fun generatePropertyJSONFromResults(results: List<MapResult>, latitude: String?, longitude: String?): PropertyJsonResponse? {
        VPLog.d(TAG, "--- Start generatePropertyJSONFromResults ---")
        val response = PropertyJsonResponse()
        val mapItems: MutableList<PropertyJsonItem> = mutableListOf()
        for (result in results) {
            val item = PropertyJsonItem()
            // Places without geometry get 0.0 for both coordinates, and those zeros are used both
            // in the JSON and in the distance calculation.
            val lat = result.geometry?.location?.lat ?: 0.0
            val lng = result.geometry?.location?.lng ?: 0.0
            try {
                item.name = result.name
                item.place_id = result.place_id
                item.address = result.vicinity
                item.lat = lat.toString()
                item.long = lng.toString()
                // distanceBetween writes the distance in meters into index 0, so the array needs a
                // length of at least one.
                val distanceResults = FloatArray(1)
                android.location.Location.distanceBetween(
                    StringHelper.doubleValue(latitude),
                    StringHelper.doubleValue(longitude),
                    lat,
                    lng,
                    distanceResults
                )
                // Meters to miles
                val distanceInMiles = distanceResults[0] / 1609.34
                // Float meters divided by the Double constant gives Double miles, stored
                // unrounded. For example, 3218.68 m gives "2.0" and 1000 m gives about "0.621371".
                item.distance = distanceInMiles.toString() + ""
                mapItems.add(item)
            } catch (e: JSONException) {
                VPLog.w(TAG, "Could not parse JSON: $e")
            }
        }
        try {
            response.mapItems = mapItems
        } catch (e: JSONException) {
            VPLog.w(TAG, "Could not parse JSON: $e")
        }
        return response
    }

}
