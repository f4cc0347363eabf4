/*
 * Loads one saved search by its cd_SearchID string through RVPSearchRepository.loadSavedSearch and
 * returns a Result of LoadSavedSearchResponse.
 */
package org.vp.android.apps.search.domain.search.saved_search

import org.vp.android.apps.search.data.model.response.save_search.load_saved_search.LoadSavedSearchResponse
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class LoadSavedSearchUseCase(private val repo: RVPSearchRepository) : BaseUseCase() {
  /**
   * The ID is passed on as given, with no checks here; success data is rewrapped and errors go
   * through failure().
   */
  suspend operator fun invoke(cd_SearchID: String): Result<LoadSavedSearchResponse> =
    when (val result = repo.loadSavedSearch(cd_SearchID)) {
      is Result.Success -> Result.Success(result.data)
      is Result.Error -> result.failure()
    }
}
