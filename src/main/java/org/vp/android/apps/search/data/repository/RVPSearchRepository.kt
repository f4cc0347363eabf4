/*
 * Wraps the backend search API for the app. Each suspend method builds the API's argument map from
 * a request object, runs the call inside internetUtils.safeApiCall, parses the reply with toObject
 * and wraps it in Result.Success. When parsing yields null, each method returns a
 * default-constructed response instead. The search, detail, send-info, save-search and
 * delete-search methods also post a tracking event through leadBoosterUtils when AppDefaults
 * reports that tracking is on; that post runs after the API call returns and before the result is
 * built. Prefs is read only to get the agent ID for logged-in info requests, and getImageFromUrl
 * alone runs a blocking call and decodes a bitmap on the IO dispatcher.
 */
package org.vp.android.apps.search.data.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.data.Prefs
import org.vp.android.apps.search.data.api.Apifactory
import org.vp.android.apps.search.data.model.request.SearchArgsRequest
import org.vp.android.apps.search.data.model.request.VPDetailRequest
import org.vp.android.apps.search.data.model.request.VPGetPOIFromMapItemsRequest
import org.vp.android.apps.search.data.model.request.filters_criteria.GetFiltersCriteriaQueryRequest
import org.vp.android.apps.search.data.model.request.keywords.GetKeywordsRequest
import org.vp.android.apps.search.data.model.request.save_search.ChangesSinceDaysBackRequest
import org.vp.android.apps.search.data.model.request.save_search.DeleteSavedSearchRequest
import org.vp.android.apps.search.data.model.request.save_search.GetCountsForSavedSearchesRequest
import org.vp.android.apps.search.data.model.request.save_search.GetSavedSearchCellsRequest
import org.vp.android.apps.search.data.model.request.save_search.SaveSearchCellsDefinitionsRequest
import org.vp.android.apps.search.data.model.request.send_me_info.SendMeInfoRequest
import org.vp.android.apps.search.data.model.request.set_price_tracker.SetPriceTrackerRequest
import org.vp.android.apps.search.data.model.response.filters_criteria.FiltersCriteriaResponse
import org.vp.android.apps.search.data.model.response.get_poi_from_map_params.GetPOIFromMapItemsResponse
import org.vp.android.apps.search.data.model.response.keywords.KeywordsResponse
import org.vp.android.apps.search.data.model.response.propertyDetails.PropertyDetailsResponse
import org.vp.android.apps.search.data.model.response.save_search.CountsForSavedSearchesResponse
import org.vp.android.apps.search.data.model.response.save_search.SaveSearchCellDefinitionsResponse
import org.vp.android.apps.search.data.model.response.save_search.SaveSearchResponse
import org.vp.android.apps.search.data.model.response.save_search.changes_since_days_back.ChangesSinceDaysBackResponse
import org.vp.android.apps.search.data.model.response.save_search.load_saved_search.LoadSavedSearchResponse
import org.vp.android.apps.search.data.model.response.save_search.saved_search_cells.SavedSearchCellsResponse
import org.vp.android.apps.search.data.model.response.search.RMapSearchResponse
import org.vp.android.apps.search.data.model.response.send_me_info.SendMeInfoResponse
import org.vp.android.apps.search.data.model.response.set_price_tracker.SetPriceTrackerResponse
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.data.utils.MoshiHelper.toObject
import org.vp.android.apps.search.data.utils.Result

import timber.log.Timber

/**
 * The API factory, tracking helper and preferences are passed in by the constructor, so callers
 * decide which instances every call shares.
 */
class RVPSearchRepository(
    private val apifactory: Apifactory,
    private val leadBoosterUtils : LeadBoosterUtils,
    private val prefs: Prefs
) : BaseRepository() {

    /**
     * SEARCH
     * Execute a search query to the backend service.
     *
     * @param searchArgs Map
     * @return search response
     */
    suspend fun search(searchArgs: Map<String, Any>): Result<RMapSearchResponse> {
        // The whole block, including parsing and tracking, runs inside safeApiCall, so a failure
        // in any of these steps is handled there.
        return internetUtils.safeApiCall({
            val response = apifactory.api.search(searchArgs).toObject<RMapSearchResponse>()

            // Tracking is checked only after the response is parsed. If parsing returned null, the
            // event is still posted, with an empty map in place of the search data.
            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                leadBoosterUtils.postProperty(
                    hashMap = response?.LEADBOOSTER_SEARCH_DATA?.toMap() ?: mutableMapOf(),
                    lbEvent = "realestate.searchedListings"
                )
            }

            // A null parse becomes an empty RMapSearchResponse, so callers of a successful result
            // never get null.
            Result.Success(response ?: RMapSearchResponse())
        })
    }


    suspend fun getPropertyDetails(request: VPDetailRequest): Result<PropertyDetailsResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.getDetail(request.toMap()).toObject<PropertyDetailsResponse>()
            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                // isFavt is compared with true because it is nullable. Both null and false fall
                // through to the plain viewedListing event.
                if (request.isFavt == true) {
                    leadBoosterUtils.postProperty(
                        hashMap = response?.toLeadBoosterMap() ?: mutableMapOf(),
                        lbEvent = "realestate.viewedSavedListing"
                    )
                } else {
                    leadBoosterUtils.postProperty(
                        hashMap = response?.toLeadBoosterMap() ?: mutableMapOf(),
                        lbEvent = "realestate.viewedListing"
                    )
                }
            }
            // As with search, a null parse becomes an empty PropertyDetailsResponse, whichever
            // tracking event was sent.
            Result.Success(response ?: PropertyDetailsResponse())
        })
    }


    suspend fun getPOICellsFromMapItems(params: String): Result<GetPOIFromMapItemsResponse> {
        return internetUtils.safeApiCall({
           // The raw params string is wrapped in a request object so it reaches the API as a map,
           // like the other calls.
           val response = apifactory.api.getPOICellsFromMapItems(
                VPGetPOIFromMapItemsRequest(params).toMap()
            ).toObject<GetPOIFromMapItemsResponse>()
            Result.Success(response ?: GetPOIFromMapItemsResponse())
        })
    }

    suspend fun sendMeInfo(request: SendMeInfoRequest): Result<SendMeInfoResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.sendMeInfo(request.toMap()).toObject<SendMeInfoResponse>()

            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                // The tracking payload is built from the request, not the response. The API reply
                // has no effect on what is posted.
                val map = mutableMapOf<String, Any>()

                // agentID is added only when the request carries an agent, so the key is missing
                // for anonymous requests instead of holding null.
                request.cd_Agent?.let {
                    map["agentID"] = it
                }

                // The full request map is nested under "form", so the event carries the same
                // fields that were sent to the API.
                map["form"] = request.toMap()

                // The request can name its own event type. Without one, the generic requestedInfo
                // event is used.
                leadBoosterUtils.postProperty(
                    hashMap = map,
                    lbEvent = request.leadBoosterEventType ?: "realestate.requestedInfo"
                )
            }

            Result.Success(response ?: SendMeInfoResponse())
        })
    }

    suspend fun sendMeInfoLoggedIn(request: SendMeInfoRequest): Result<SendMeInfoResponse> {
        return internetUtils.safeApiCall({
            // The raw reply is kept unparsed here, and parsing waits until after the tracking
            // post.
            val response = apifactory.api.sendMeInfoLoggedIn(request.toMap())

            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                // The map allows null values because the agent stored in preferences may be
                // absent, and here it is set without a null check.
                val map = mutableMapOf<String, Any?>()

                // Unlike sendMeInfo, the agent comes from the stored client preferences, not from
                // the request.
                map["agentID"] = prefs.getClientAgent()

                map["form"] = request.toMap()

                leadBoosterUtils.postProperty(
                    hashMap = map,
                    lbEvent = request.leadBoosterEventType ?: "realestate.requestedInfo"
                )
            }

            val readResponse = response
                .toObject<SendMeInfoResponse>()

            Result.Success(readResponse ?: SendMeInfoResponse())
        })
    }

    suspend fun getFiltersCriteriaList(request: GetFiltersCriteriaQueryRequest): Result<FiltersCriteriaResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.getFiltersCriteriaList(request.toMap()).toObject<FiltersCriteriaResponse>()
            Result.Success(response ?: FiltersCriteriaResponse())
        })
    }

    suspend fun getKeywords(request: GetKeywordsRequest): Result<KeywordsResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.getKeywordsList(request.toMap()).toObject<KeywordsResponse>()
            Result.Success(response ?: KeywordsResponse())
        })
    }

    suspend fun getSavedSearchCellDefinitions(request: SaveSearchCellsDefinitionsRequest): Result<SaveSearchCellDefinitionsResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.saveSearchCellsDefinitions(request.toMap()).toObject<SaveSearchCellDefinitionsResponse>()
            Result.Success(response ?: SaveSearchCellDefinitionsResponse())
        })
    }

    suspend fun saveSearch(request: SearchArgsRequest): Result<SaveSearchResponse> {
        return internetUtils.safeApiCall({

            // The arguments are copied into a new mutable map, so adding the display key does not
            // change the request's own map. Missing arguments start an empty map.
            var searchArgs = request.searchArgs?.toMutableMap() ?: mutableMapOf()
            // The display text is set last, so it replaces any MS_DS_SEARCHDISPLAY value already
            // in the arguments.
            searchArgs["MS_DS_SEARCHDISPLAY"] = request.searchCriteria.toString()

            // Logs the exact display text that goes into the save call, at verbose level.
            Timber.tag(TAG).v("criteria : %s", searchArgs["MS_DS_SEARCHDISPLAY"].toString())
            val response = apifactory.api.saveSearch(searchArgs).toObject<SaveSearchResponse>()
            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                // The tracking data comes from the request, so the event is posted even when the
                // save reply cannot be parsed.
                leadBoosterUtils.postProperty(
                    hashMap = request.LEADBOOSTER_SEARCH_DATA?.toMap() ?: mutableMapOf(),
                    lbEvent = "realestate.savedSearch"
                )
            }
            Result.Success(response ?: SaveSearchResponse())
        })
    }

    suspend fun getSavedSearchCells(request: GetSavedSearchCellsRequest): Result<SavedSearchCellsResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.saveSearchCells(request.toMap()).toObject<SavedSearchCellsResponse>()
            Result.Success(response ?: SavedSearchCellsResponse())
        })
    }

    suspend fun getCountsForSavedSearches(request: GetCountsForSavedSearchesRequest): Result<CountsForSavedSearchesResponse> {
        return internetUtils.safeApiCall({
            val response = apifactory.api.getCountsForSavedSearch(request.toMap()).toObject<CountsForSavedSearchesResponse>()
            Result.Success(response ?: CountsForSavedSearchesResponse())
        })
    }

    suspend fun loadSavedSearch(cd_SearchID: String): Result<LoadSavedSearchResponse> {
        return internetUtils.safeApiCall({
            // The search ID is the only argument, sent in a one-entry map under the key
            // cd_SearchID.
            val response = apifactory.api.loadSavedSearch(mutableMapOf(Pair("cd_SearchID", cd_SearchID))).toObject<LoadSavedSearchResponse>()
            Result.Success(response ?: LoadSavedSearchResponse())
        })
    }

    suspend fun deleteSearch(request: DeleteSavedSearchRequest): Result<SaveSearchResponse> {
        return internetUtils.safeApiCall({
            // The ID is read from the cell inside the request. A null ID is sent as an empty
            // string rather than leaving the key out.
            val response = apifactory.api.deleteSearch(mutableMapOf(Pair("cd_SearchID", request.cell.cd_SearchID ?: ""))).toObject<SaveSearchResponse>()

            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                // Tracking uses the deleted cell's own search data, with an empty map when the
                // cell has none.
                leadBoosterUtils.postProperty(
                    hashMap = request.cell.LEADBOOSTER_SEARCH_DATA?.toMap() ?: mutableMapOf(),
                    lbEvent = "realestate.deletedSavedSearch"
                )
            }

            Result.Success(response ?: SaveSearchResponse())
        })
    }

    suspend fun getChangesSinceDaysBack(request: ChangesSinceDaysBackRequest): Result<ChangesSinceDaysBackResponse> {
        return internetUtils.safeApiCall({
            // The request map is passed through unchanged, and only the reply is parsed.
            val response = apifactory.api.getChangesSinceDaysBack(request.toMap()).toObject<ChangesSinceDaysBackResponse>()
            Result.Success(response ?: ChangesSinceDaysBackResponse())
        })
    }

    suspend fun setPriceTracker(request: SetPriceTrackerRequest): Result<SetPriceTrackerResponse> {
        return internetUtils.safeApiCall({
            // Like the other plain calls, there is no tracking, and a null parse becomes an empty
            // SetPriceTrackerResponse.
            val response = apifactory.api.setPriceTracker(request.toMap()).toObject<SetPriceTrackerResponse>()
            Result.Success(response ?: SetPriceTrackerResponse())
        })
    }

    suspend fun getImageFromUrl(imageUrl: String): Result<Bitmap> {
         return internetUtils.safeApiCall({
            // This only creates the call object. Nothing goes over the network until execute runs
            // on the IO dispatcher below.
            var response = apifactory.api.downloadFileWithDynamicUrlSync(imageUrl)
            // the blocking download and decoding run on the IO dispatcher
            withContext(Dispatchers.IO) {
                // execute blocks until the body arrives, and use closes the body once decoding
                // finishes, even if decoding throws. The Result built inside is the value that
                // withContext returns.
                response.execute().body().use { body ->
                    Result.Success(BitmapFactory.decodeStream(body?.byteStream()))
                }
            }
        })
    }

}
