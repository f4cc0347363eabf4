/*
 * Runs a map search, optionally merging in the parameters of a stored saved search first. invoke
 * copies the request's arguments. Unless the saved search is being edited with a new drawing, it
 * loads the saved search and lets its non-null parameters overwrite matching keys. The merged map
 * goes to the repository, and on success the criteria and the loaded polygon are recorded. A
 * failed load is ignored and the search runs with the request's own arguments, while a failed
 * search is returned as a failure.
 */
package org.vp.android.apps.search.domain.search

import javax.inject.Inject
import org.vp.android.apps.search.data.model.request.SearchArgsRequest
import org.vp.android.apps.search.data.model.response.search.RMapSearchResponse
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.domain.search.saved_search.LoadSavedSearchUseCase

class SearchWithSavedSearchUseCase @Inject constructor(
    private val repo: RVPSearchRepository,
    private val callLoadSavedSearch: LoadSavedSearchUseCase
) : BaseUseCase() {
    private val TAG = "SearchWithSavedSearchUseCase"
    /**
     * Set at the start of every call, so it reflects the latest request even when that call fails.
     */
    var searchRequest : SearchArgsRequest ? = null
    /**
     * Updated only after a successful search, so a failed search leaves the previous criteria in
     * place.
     */
    var searchCriteria : String ? = null
    suspend operator fun invoke(request: SearchArgsRequest, searchResponse: RMapSearchResponse?) : Result<RMapSearchResponse> {
        searchRequest = request
        // Works on a new map, so the request's own arguments are not modified. A null argument map
        // starts empty.
        val searchArgs : MutableMap<String, Any> = request.searchArgs?.toMutableMap()?: mutableMapOf()
        // Stays null unless a saved search loads successfully, and its value is later attached to
        // the response.
        var POLYGON: String?= null
        request.savedSearchData?.let {
            // When isEditNewDraw is true, nothing is loaded and the request arguments are sent as
            // they are.
            if (!it.isEditNewDraw){
                // The ID comes from the saved-search cell, and a missing cell or ID still leads to
                // a load call.
                val result_loadSavedSearch = callLoadSavedSearch(it.savedSearchCell?.cd_SearchID?:"")
                when (result_loadSavedSearch){
                    is Result.Success -> {
                        // The display value is always written, replacing any value the request
                        // carried.
                        searchArgs["MS_DS_SEARCHDISPLAY"] = result_loadSavedSearch.data.MS_DS_SEARCHDISPLAY.toString()
                        POLYGON = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.POLYGON
                        // The open-house flag comes from the request's saved-search data, not from
                        // the loaded search.
                        if (request.savedSearchData != null && request.savedSearchData?.L_IND_OPENHOUSE != null){
                            searchArgs["L_IND_OPENHOUSE"] = request.savedSearchData?.L_IND_OPENHOUSE!!
                        }

                        // Saved bounds replace the request's bounds on the first run. After that,
                        // they do so only when the previous response had a non-null, empty bubble
                        // list. For example, with isFirstTime false and searchResponse null,
                        // isEmpty() yields null, the check fails, and the request's own bounds are
                        // kept.
                        if (request.savedSearchData != null && request.savedSearchData!!.isFirstTime){
                            if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LAT_HIGH != null) searchArgs["LL_RES_LAT_HIGH"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LAT_HIGH!!
                            if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LAT_LOW != null) searchArgs["LL_RES_LAT_LOW"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LAT_LOW!!
                            if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LONG_HIGH != null) searchArgs["LL_RES_LONG_HIGH"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LONG_HIGH!!
                            if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LONG_LOW != null) searchArgs["LL_RES_LONG_LOW"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LONG_LOW!!
                        }else if(searchResponse?.bubbles?.isEmpty() == true){
                            if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LAT_HIGH != null) searchArgs["LL_RES_LAT_HIGH"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LAT_HIGH!!
                            if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LAT_LOW != null) searchArgs["LL_RES_LAT_LOW"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LAT_LOW!!
                            if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LONG_HIGH != null) searchArgs["LL_RES_LONG_HIGH"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LONG_HIGH!!
                            if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LONG_LOW != null) searchArgs["LL_RES_LONG_LOW"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LL_RES_LONG_LOW!!
                        }

                        // Each loaded parameter overwrites its key only when it is non-null, so a
                        // null leaves the request's value, if any, untouched. Keys are
                        // case-sensitive, so SITE and site are separate entries.
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LSEARCH_FG_PUBLIC != null) searchArgs["LSEARCH_FG_PUBLIC"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.LSEARCH_FG_PUBLIC!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.MAX_RESULTS != null) searchArgs["MAX_RESULTS"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.MAX_RESULTS!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.MS_FG_EMAIL != null) searchArgs["MS_FG_EMAIL"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.MS_FG_EMAIL!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.MS_FG_USERNOTIFICATION != null) searchArgs["MS_FG_USERNOTIFICATION"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.MS_FG_USERNOTIFICATION!!
                        // The polygon is both sent as a search argument and kept in POLYGON for
                        // the response.
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.POLYGON != null) searchArgs["POLYGON"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.POLYGON!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.SITE != null) searchArgs["SITE"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.SITE!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.SPHINX_CONTEXT != null) searchArgs["SPHINX_CONTEXT"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.SPHINX_CONTEXT!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.action != null) searchArgs["action"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.action!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.appVersion != null) searchArgs["appVersion"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.appVersion!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.cd_Contact != null) searchArgs["cd_Contact"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.cd_Contact!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.controller != null) searchArgs["controller"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.controller!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.notificationToken != null) searchArgs["notificationToken"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.notificationToken!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.platform != null) searchArgs["platform"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.platform!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.platformType != null) searchArgs["platformType"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.platformType!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.resolution != null) searchArgs["resolution"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.resolution!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.sc != null) searchArgs["sc"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.sc!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.sd != null) searchArgs["sd"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.sd!!
                        if (result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.site != null) searchArgs["site"] = result_loadSavedSearch.data.MS_DS_PARAMETERPAIRS?.site!!
                    }
                    is Result.Error -> {}
                }

            }

        }

        // Runs whether or not a saved search was loaded, and only a failure of this call reaches
        // the caller.
        val result = repo.search(searchArgs)
        return when (result) {
            is Result.Error -> result.failure()
            is Result.Success -> {
                searchCriteria = result.data.criteria
                // Always overwrites the response's polygon, so it is null whenever no saved search
                // was loaded.
                result.data.POLYGON = POLYGON
                Result.Success(result.data)
            }
        }
    }
}
