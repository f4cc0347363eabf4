/*
 * Fetches changes for saved searches over a days-back window by passing a
 * ChangesSinceDaysBackRequest to RVPSearchRepository.getChangesSinceDaysBack and returning the
 * outcome as a Result.
 */
package org.vp.android.apps.search.domain.search.saved_search

import org.vp.android.apps.search.data.model.request.save_search.ChangesSinceDaysBackRequest
import org.vp.android.apps.search.data.model.response.save_search.changes_since_days_back.ChangesSinceDaysBackResponse
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetChangesSinceDayBackUseCase(private val repo: RVPSearchRepository) : BaseUseCase() {
  /**
   * Success data is rewrapped unchanged in a new Success, and an error is returned through its own
   * failure() call.
   */
  suspend operator fun invoke(request: ChangesSinceDaysBackRequest): Result<ChangesSinceDaysBackResponse> =
    when (val result = repo.getChangesSinceDaysBack(request)) {
      is Result.Success -> Result.Success(result.data)
      is Result.Error -> result.failure()
    }
}
