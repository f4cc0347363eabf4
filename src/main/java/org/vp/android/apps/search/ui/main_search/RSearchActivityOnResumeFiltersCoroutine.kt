/*
 * Loads the default map-search filters when the activity resumes and installs them in the view
 * model. On success, the view model's default filters are set on the main thread, and the working
 * filters become a separate mutable copy of them, so edits to one do not change the other. Any
 * other result leaves both unchanged.
 */
package org.vp.android.apps.search.ui.main_search

import java.util.LinkedHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.vp.android.apps.search.data.model.request.filters_criteria.GetFiltersCriteriaQueryRequest
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.main_search.filters.items.FilterOption

class RSearchActivityOnResumeFiltersCoroutine(private val activity: RSearchActivity) :
    suspend () -> Unit {
    override suspend fun invoke() {

        val filters = activity.getFilters(
            GetFiltersCriteriaQueryRequest("MapSearch"),
            LinkedHashMap<String, FilterOption>()
        )

        if (filters is Result.Success) {

            withContext(Dispatchers.Main) {
                activity.viewModel.setDefaultFilters(filters.data.toMutableMap())
                activity.viewModel.filters = activity.viewModel.defaultFilters.toMutableMap()
            }

        } else if (filters is Result.Error) {

        }

    }
}
