/*
 * Loads a preferred agent's details. The caller's AgentDetailRequest goes unchanged to the connect
 * repository, and the repository's Result is mapped back to an AgentDetailResponse or the matching
 * error.
 */
package org.vp.android.apps.search.domain.connect

import org.vp.android.apps.search.data.model.request.connect.AgentDetailRequest
import org.vp.android.apps.search.data.model.response.connect.agent_detail.AgentDetailResponse
import org.vp.android.apps.search.data.repository.RVPConnectRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class LoadPreferredAgentDetailsUseCase(private val repo: RVPConnectRepository) : BaseUseCase() {

	private val TAG: String = LoadPreferredAgentDetailsUseCase::class.java.simpleName

	suspend operator fun invoke(request: AgentDetailRequest): Result<AgentDetailResponse> {
		// The when covers both Success and Error, so it needs no else branch. An Error is returned
		// through failure() rather than thrown, and callers must check which case they got.
		return when (val result = repo.getPreferredAgentDetails(request)) {
			is Result.Success -> Result.Success(result.data)
			is Result.Error -> result.failure()
		}
	}

}
