/*
 * Retrieves saved-search cell definitions: a SaveSearchCellsDefinitionsRequest goes to
 * RVPSearchRepository.getSavedSearchCellDefinitions, and the outcome comes back as a Result of
 * SaveSearchCellDefinitionsResponse.
 */
package org.vp.android.apps.search.domain.search.saved_search

import org.vp.android.apps.search.data.model.request.save_search.SaveSearchCellsDefinitionsRequest
import org.vp.android.apps.search.data.model.response.save_search.SaveSearchCellDefinitionsResponse
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetSaveSearchCellDefinitionsUseCase(private val repo: RVPSearchRepository) : BaseUseCase() {
  private val TAG = GetSaveSearchCellDefinitionsUseCase::class.java.simpleName

  /**
   * Success data passes through unchanged in a new Success, and an error is returned via its
   * failure(), so callers still have to handle both cases.
   */
  suspend operator fun invoke(request: SaveSearchCellsDefinitionsRequest): Result<SaveSearchCellDefinitionsResponse> =
    when (val result = repo.getSavedSearchCellDefinitions(request)) {
      is Result.Success -> Result.Success(result.data)
      is Result.Error -> result.failure()
    }
}
