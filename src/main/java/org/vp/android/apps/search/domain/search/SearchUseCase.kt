/*
 * Runs a map search, first loading a saved search when the request carries one and merging its
 * stored parameters into the search arguments before calling the repository. invoke copies the
 * request's arguments and calls LoadSavedSearchUseCase unless the saved-search data is in
 * edit-new-draw mode. It then overlays each non-null saved parameter and passes the resulting map
 * to RVPSearchRepository.search. The last request, the last loaded parameter pairs and the last
 * criteria string are kept as public mutable fields that every invoke call updates, so callers can
 * read them after the call returns.
 */
package org.vp.android.apps.search.domain.search

import org.vp.android.apps.search.data.model.request.SearchArgsRequest
import org.vp.android.apps.search.data.model.response.save_search.load_saved_search.MSDSPARAMETERPAIRS
import org.vp.android.apps.search.data.model.response.search.RMapSearchResponse
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.domain.search.saved_search.LoadSavedSearchUseCase
import org.vp.android.apps.search.data.utils.Result

/**
 * Holds results of the latest invocation, so one instance carries state from search to search.
 */
class SearchUseCase(
    private val repo: RVPSearchRepository,
    private val callLoadSavedSearch: LoadSavedSearchUseCase
) : BaseUseCase() {

    private val TAG = SearchUseCase::class.java.simpleName

    /**
     * Set only when the repository search succeeds; a failed search leaves the previous criteria
     * in place.
     */
    var searchCriteria: String? = null
    var searchRequest: SearchArgsRequest? = null
    /**
     * Null after any call that did not load a saved search, because invoke clears it before
     * loading.
     */
    var savedSearchParameterPairs: MSDSPARAMETERPAIRS? = null

    suspend operator fun invoke(
        request: SearchArgsRequest,
        nextResponse: RMapSearchResponse
    ): Result<RMapSearchResponse> {
        searchRequest = request
        savedSearchParameterPairs = null

        // Works on a new mutable copy so saved-search values can be added without changing
        // request.searchArgs; a missing argument map starts empty. Saved-search values overwrite
        // request keys of the same name.
        val callSearchShowMap = request.searchArgs?.toMutableMap() ?: mutableMapOf()

        //polygon of the loaded saved search, set on the search response
        var finalPolyFromSavedSearch: String? = null

        //Saved search: merge its stored parameters into the search arguments
        request.savedSearchData?.let { savedSearchData ->
            if (!savedSearchData.isEditNewDraw) {
                val cellSavedSearch = savedSearchData.savedSearchCell
                // A missing saved-search cell falls back to an empty ID, and the load is still
                // attempted.
                val searchId = cellSavedSearch?.cd_SearchID ?: ""
                when (val result = callLoadSavedSearch(searchId)) {
                    is Result.Success -> {
                        val response = result.data
                        callSearchShowMap["MS_DS_SEARCHDISPLAY"] = "${response.MS_DS_SEARCHDISPLAY}"

                        // The parameter pairs may be null. In that case every safe-call check
                        // below fails, no keys are copied and the final polygon stays null.
                        response.MS_DS_PARAMETERPAIRS.let {
                            savedSearchParameterPairs = it
                            savedSearchData.L_IND_OPENHOUSE?.let { locationOpenHouse ->
                                callSearchShowMap["L_IND_OPENHOUSE"] = "$locationOpenHouse"
                            }

                            // On the first load the saved bounds always replace the request's
                            // bounds. On later loads they are taken only when nextResponse has a
                            // non-null, empty bubble list. For example, bubbles = null gives
                            // isEmpty() == null, not true, so the current bounds are kept.
                            if (savedSearchData.isFirstTime) {
                                if (it?.LL_RES_LAT_HIGH != null) {
                                    callSearchShowMap["LL_RES_LAT_HIGH"] = "${it.LL_RES_LAT_HIGH}"
                                }

                                if (it?.LL_RES_LAT_LOW != null) {
                                    callSearchShowMap["LL_RES_LAT_LOW"] = "${it.LL_RES_LAT_LOW}"
                                }

                                if (it?.LL_RES_LONG_HIGH != null) {
                                    callSearchShowMap["LL_RES_LONG_HIGH"] = "${it.LL_RES_LONG_HIGH}"
                                }

                                if (it?.LL_RES_LONG_LOW != null) {
                                    callSearchShowMap["LL_RES_LONG_LOW"] = "${it.LL_RES_LONG_LOW}"
                                }
                            } else {
                                //bounds are only taken over when the previous response had no bubbles
                                if (nextResponse.bubbles?.isEmpty() == true) {
                                    if (it?.LL_RES_LAT_HIGH != null) {
                                        callSearchShowMap["LL_RES_LAT_HIGH"] = "${it.LL_RES_LAT_HIGH}"
                                    }

                                    if (it?.LL_RES_LAT_LOW != null) {
                                        callSearchShowMap["LL_RES_LAT_LOW"] = "${it.LL_RES_LAT_LOW}"
                                    }

                                    if (it?.LL_RES_LONG_HIGH != null) {
                                        callSearchShowMap["LL_RES_LONG_HIGH"] =
                                            "${it.LL_RES_LONG_HIGH}"
                                    }

                                    if (it?.LL_RES_LONG_LOW != null) {
                                        callSearchShowMap["LL_RES_LONG_LOW"] =
                                            "${it.LL_RES_LONG_LOW}"
                                    }
                                }
                            }


                            // Each remaining stored parameter is copied in its string form only
                            // when non-null, so absent values never remove or blank an argument
                            // the request already had.
                            if (it?.LSEARCH_FG_PUBLIC != null) {
                                callSearchShowMap["LSEARCH_FG_PUBLIC"] = "${it.LSEARCH_FG_PUBLIC}"
                            }

                            if (it?.MAX_RESULTS != null) {
                                callSearchShowMap["MAX_RESULTS"] = "${it.MAX_RESULTS}"
                            }

                            if (it?.MS_FG_EMAIL != null) {
                                callSearchShowMap["MS_FG_EMAIL"] = "${it.MS_FG_EMAIL}"
                            }

                            if (it?.MS_FG_USERNOTIFICATION != null) {
                                callSearchShowMap["MS_FG_USERNOTIFICATION"] =
                                    "${it.MS_FG_USERNOTIFICATION}"
                            }

                            if (it?.POLYGON != null) {
                                callSearchShowMap["POLYGON"] = "${it.POLYGON}"
                            }

                            if (it?.SITE != null) {
                                callSearchShowMap["SITE"] = "${it.SITE}"
                            }

                            if (it?.SPHINX_CONTEXT != null) {
                                callSearchShowMap["SPHINX_CONTEXT"] = "${it.SPHINX_CONTEXT}"
                            }

                            if (it?.action != null) {
                                callSearchShowMap["action"] = "${it.action}"
                            }

                            if (it?.appVersion != null) {
                                callSearchShowMap["appVersion"] = "${it.appVersion}"
                            }

                            if (it?.cd_Contact != null) {
                                callSearchShowMap["cd_Contact"] = "${it.cd_Contact}"
                            }

                            if (it?.controller != null) {
                                callSearchShowMap["controller"] = "${it.controller}"
                            }

                            if (it?.notificationToken != null) {
                                callSearchShowMap["notificationToken"] = "${it.notificationToken}"
                            }

                            if (it?.platform != null) {
                                callSearchShowMap["platform"] = "${it.platform}"
                            }

                            if (it?.platformType != null) {
                                callSearchShowMap["platformType"] = "${it.platformType}"
                            }

                            if (it?.resolution != null) {
                                callSearchShowMap["resolution"] = "${it.resolution}"
                            }

                            if (it?.sc != null) {
                                callSearchShowMap["sc"] = "${it.sc}"
                            }

                            if (it?.sd != null) {
                                callSearchShowMap["sd"] = "${it.sd}"
                            }

                            if (it?.site != null) {
                                callSearchShowMap["site"] = "${it.site}"
                            }

                            // Kept apart from the map so it can be written onto the response after
                            // the search, replacing whatever polygon the server returns.
                            finalPolyFromSavedSearch = it?.POLYGON
                        }


                    }
                    is Result.Error -> {
                        //a failed load still runs the search with the plain arguments
                    }
                }
            }

        }




        // Runs even when the saved-search load failed or was skipped, using whatever arguments the
        // map holds by then; on error searchCriteria is not touched.
        return when (val result = repo.search(callSearchShowMap)) {
            is Result.Success -> {
                val response = result.data
                searchCriteria = response.criteria
                // Overwrites the response polygon unconditionally, so it becomes null whenever no
                // saved search was loaded in this call.
                response.POLYGON = finalPolyFromSavedSearch
                Result.Success(response)
            }
            is Result.Error -> {
                result.failure()
            }
        }

    }


}
