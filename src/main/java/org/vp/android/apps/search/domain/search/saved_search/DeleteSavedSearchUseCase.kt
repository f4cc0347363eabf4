/*
 * Deletes a saved search: the request goes straight to RVPSearchRepository.deleteSearch, and its
 * outcome comes back as a Result of SaveSearchResponse.
 */
package org.vp.android.apps.search.domain.search.saved_search

import org.vp.android.apps.search.data.model.request.save_search.DeleteSavedSearchRequest
import org.vp.android.apps.search.data.model.response.save_search.SaveSearchResponse
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class DeleteSavedSearchUseCase(private val repo: RVPSearchRepository) : BaseUseCase() {
  /**
   * With no else branch, this when compiles only while Success and Error are the only subtypes of
   * Result.
   */
  suspend operator fun invoke(request: DeleteSavedSearchRequest): Result<SaveSearchResponse> =
    when (val result = repo.deleteSearch(request)) {
      is Result.Success -> Result.Success(result.data)
      is Result.Error -> result.failure()
    }
}
