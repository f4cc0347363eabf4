/*
 * Fetches an agent's about-me cells from the repository and returns them as a Result. A repository
 * Success is rewrapped with success(), and an Error is passed on through failure().
 */
package org.vp.android.apps.search.domain.connect

import java.io.IOException
import org.vp.android.apps.search.data.model.request.connect.GetAgentAboutMeRequest
import org.vp.android.apps.search.data.model.response.agent_about_me.AgentAboutMeResponse
import org.vp.android.apps.search.data.repository.RVPConnectRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetAgentAboutMeCellsUseCase(
    private val repo: RVPConnectRepository
) : BaseUseCase() {

    private val TAG : String = GetAgentAboutMeCellsUseCase::class.java.simpleName

    /**
     * Kotlin does not check exceptions, so the IOException declaration matters only to Java
     * callers. Kotlin callers invoke the instance directly, as useCase(request).
     */
    @Throws(IOException::class)
    suspend operator fun invoke(request : GetAgentAboutMeRequest) : Result<AgentAboutMeResponse> {
        return when(val result = repo.getAgentAboutMeCells(request)) {
            is Result.Success -> success(result.data)
            is Result.Error -> result.failure()
        }
    }
}
