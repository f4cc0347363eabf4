/*
 * Gets counts for saved searches by sending a GetCountsForSavedSearchesRequest to
 * RVPSearchRepository.getCountsForSavedSearches and returning its outcome as a Result.
 */
package org.vp.android.apps.search.domain.search.saved_search

import org.vp.android.apps.search.data.model.request.save_search.GetCountsForSavedSearchesRequest
import org.vp.android.apps.search.data.model.response.save_search.CountsForSavedSearchesResponse
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetCountsForSavedSearchUseCase(private val repo: RVPSearchRepository) : BaseUseCase() {
  /**
   * Each invocation suspends for one repository call, with no caching here, then maps each branch
   * of the outcome into the declared result type.
   */
  suspend operator fun invoke(request: GetCountsForSavedSearchesRequest): Result<CountsForSavedSearchesResponse> =
    when (val result = repo.getCountsForSavedSearches(request)) {
      is Result.Success -> Result.Success(result.data)
      is Result.Error -> result.failure()
    }
}
