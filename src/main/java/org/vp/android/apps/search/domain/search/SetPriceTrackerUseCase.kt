/*
 * Sends a price-tracker request to the repository unchanged, with no validation, so even a request
 * with empty fields reaches it. A success is rebuilt around the same data, and an error is passed
 * through its failure() call.
 */
package org.vp.android.apps.search.domain.search

import org.vp.android.apps.search.data.model.request.set_price_tracker.SetPriceTrackerRequest
import org.vp.android.apps.search.data.model.response.set_price_tracker.SetPriceTrackerResponse
import org.vp.android.apps.search.data.repository.RVPSearchRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class SetPriceTrackerUseCase (
    private val repo: RVPSearchRepository
) : BaseUseCase() {

    suspend operator fun invoke(
        request: SetPriceTrackerRequest
    ): Result<SetPriceTrackerResponse> {

        val result = repo.setPriceTracker(request)

        return when(result){
            is Result.Success -> Result.Success(result.data)
            is Result.Error -> result.failure()
        }
    }

}
