/*
 * Fetches details for a non-preferred agent and returns them in a Result as an untyped Map from
 * String keys to Any values, so callers must cast each value they read.
 */
package org.vp.android.apps.search.domain.connect

import org.vp.android.apps.search.data.model.request.connect.AgentDetailRequest
import org.vp.android.apps.search.data.repository.RVPConnectRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class LoadNonPreferredAgentDetailsUseCase(
    private val repo : RVPConnectRepository
) : BaseUseCase() {

    private val TAG : String = LoadNonPreferredAgentDetailsUseCase::class.java.simpleName

    @Throws
    suspend operator fun invoke(request : AgentDetailRequest) : Result<Map<String,Any>> {
         // Success data is rewrapped with success(), and an Error is passed on through failure().
         return when(val result = repo.getNonPreferredAgentDetails(request)) {
             is Result.Success -> success(result.data)
             is Result.Error -> result.failure()
        }
    }
}
