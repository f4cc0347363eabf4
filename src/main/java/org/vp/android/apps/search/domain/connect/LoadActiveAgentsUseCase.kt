/*
 * Loads the active agents for a LoadAgentsRequest from the repository and returns a Result of
 * LoadAgentsResponse.
 */
package org.vp.android.apps.search.domain.connect

import org.vp.android.apps.search.data.model.request.connect.LoadAgentsRequest
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.LoadAgentsResponse
import org.vp.android.apps.search.data.repository.RVPConnectRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class LoadActiveAgentsUseCase(
    private val repo : RVPConnectRepository
) : BaseUseCase() {

    private val TAG : String = LoadActiveAgentsUseCase::class.java.simpleName

    @Throws
    suspend operator fun invoke(request : LoadAgentsRequest) : Result<LoadAgentsResponse> {
        // The repository's Result is unpacked and rebuilt rather than returned as it is: Success
        // data goes through success(), and an Error goes through failure().
        return when(val result = repo.loadActiveAgents(request)) {
            is Result.Success -> success(result.data)
            is Result.Error -> result.failure()
        }
    }
}
