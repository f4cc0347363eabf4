/*
 * Fetches an agent's testimonial cells from the repository and returns the outcome as a Result. It
 * sends the same GetAgentAboutMeRequest type and receives the same AgentAboutMeResponse type as
 * the about-me lookup.
 */
package org.vp.android.apps.search.domain.connect

import java.io.IOException
import org.vp.android.apps.search.data.model.request.connect.GetAgentAboutMeRequest
import org.vp.android.apps.search.data.model.response.agent_about_me.AgentAboutMeResponse
import org.vp.android.apps.search.data.repository.RVPConnectRepository
import org.vp.android.apps.search.domain.BaseUseCase
import org.vp.android.apps.search.data.utils.Result

class GetAgentTestimonialsCellsUseCase(
    private val repo: RVPConnectRepository
) : BaseUseCase() {

    private val TAG : String = GetAgentTestimonialsCellsUseCase::class.java.simpleName

    @Throws(IOException::class)
    suspend operator fun invoke(request : GetAgentAboutMeRequest) : Result<AgentAboutMeResponse> {
        // Success data is rewrapped with success(), and an Error goes back through failure()
        // without being inspected.
        return when(val result = repo.getAgentTestimonialsCells(request)) {
            is Result.Success -> success(result.data)
            is Result.Error -> result.failure()
        }
    }
}
