/*
 * Loads an agent's property listings from the repository for a GetPropertyListingRequest and
 * returns a Result. Success data is rewrapped with success(), and an Error is converted with
 * failure().
 */
package org.vp.android.apps.search.domain.connect

import org.vp.android.apps.search.data.model.request.connect.GetPropertyListingRequest
import org.vp.android.apps.search.data.model.response.agent_properties_listing.PropertyListingsResponse
import org.vp.android.apps.search.data.repository.RVPConnectRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetAgentPropertyListingUseCase(
    private val repo: RVPConnectRepository
) : BaseUseCase() {

    private val TAG : String = GetAgentPropertyListingUseCase::class.java.simpleName

    @Throws
    suspend operator fun invoke(request : GetPropertyListingRequest) : Result<PropertyListingsResponse> {
        // The when needs no else branch because Success and Error are the only cases it must
        // cover, so adding another Result subtype would stop this from compiling.
        return when(val result = repo.getAgentPropertyListing(request)) {
            is Result.Success -> success(result.data)
            is Result.Error -> result.failure()
        }
    }
}
