/*
 * Fetches saved-search cells by passing a GetSavedSearchCellsRequest to
 * RVPSearchRepository.getSavedSearchCells and returning the outcome as a Result of
 * SavedSearchCellsResponse.
 */
package org.vp.android.apps.search.domain.search.saved_search

import org.vp.android.apps.search.data.model.request.save_search.GetSavedSearchCellsRequest
import org.vp.android.apps.search.data.model.response.save_search.saved_search_cells.SavedSearchCellsResponse
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetSavedSearchCellsUseCase(private val repo: RVPSearchRepository) : BaseUseCase() {
  /**
   * The when needs no else branch only because Success and Error cover every Result case, so
   * adding a new subtype would stop this compiling.
   */
  suspend operator fun invoke(request: GetSavedSearchCellsRequest): Result<SavedSearchCellsResponse> =
    when (val result = repo.getSavedSearchCells(request)) {
      is Result.Success -> Result.Success(result.data)
      is Result.Error -> result.failure()
    }
}
