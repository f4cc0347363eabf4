/*
 * Loads property listings for the price tracker through repo.priceTrackerCells and returns them as
 * a Result, in the same shape as the favourites listing use case.
 */
package org.vp.android.apps.search.domain.contact

import org.vp.android.apps.search.data.model.request.connect.GetPropertyListingRequest
import org.vp.android.apps.search.data.model.response.agent_properties_listing.PropertyListingsResponse
import org.vp.android.apps.search.data.repository.RVPContactRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetPriceTackerPropertyListingUseCase(private val repo: RVPContactRepository): BaseUseCase() {
    private val TAG = GetPriceTackerPropertyListingUseCase::class.java.simpleName

    /**
     * The same GetPropertyListingRequest type drives both this and the favourites listing, and
     * only the repository method differs; errors are returned without being logged.
     */
    suspend operator fun invoke(request: GetPropertyListingRequest): Result<PropertyListingsResponse> =
        when (val result = repo.priceTrackerCells(request)){
            is Result.Success ->  Result.Success(result.data)
            is Result.Error ->   result.failure()
        }
}
