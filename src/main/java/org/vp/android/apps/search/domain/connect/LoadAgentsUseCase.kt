/*
 * Loads agents for a LoadAgentsRequest and returns a Result. It takes the same request and
 * response types as the active-agents use case but calls the repository's loadAgents instead of
 * loadActiveAgents.
 */
package org.vp.android.apps.search.domain.connect

import org.vp.android.apps.search.data.model.request.connect.LoadAgentsRequest
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.LoadAgentsResponse
import org.vp.android.apps.search.data.repository.RVPConnectRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class LoadAgentsUseCase(
    private val repo: RVPConnectRepository
) : BaseUseCase() {

    private val TAG : String = LoadAgentsUseCase::class.java.simpleName

    @Throws
    suspend operator fun invoke(request: LoadAgentsRequest): Result<LoadAgentsResponse> {
        // Success becomes success(data), and Error becomes failure().
        return when(val result = repo.loadAgents(request)) {
            is Result.Success -> success(result.data)
            is Result.Error -> result.failure()
        }
    }
}
