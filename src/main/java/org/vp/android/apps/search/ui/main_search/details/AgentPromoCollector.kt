/*
 * Decides how a send-me-info result reaches the fragment. For the "SHOREW" site with no preferred
 * agent, it collects the agent promo URL flow into AgentPromoFlowAction. In every other case it
 * runs AgentPromoMainAction on the main dispatcher.
 */
package org.vp.android.apps.search.ui.main_search.details

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

import org.vp.android.apps.search.data.model.response.send_me_info.SendMeInfoResponse
import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.utils.CommonUtils

internal class AgentPromoCollector(
    private val fragment: PropertyDetailsBottomSheetNoteFragment,
    private val result: Result<SendMeInfoResponse>,
) {
    suspend fun run() {
        // Both conditions must hold to take the promo branch. If the response's cd_Agent is null,
        // that branch does nothing, and neither action runs.
        if (fragment.serverData.site == "SHOREW" && !CommonUtils.hasPreferredAgent(
                fragment.dataManager
            )
        ) {
            (result as Result.Success).data.cd_Agent?.let {
                // The cast above requires result to be a Result.Success. collectLatest suspends
                // run() until the flow completes.
                fragment.agentPromoHelper.processAgentPromoURL(
                    fragment.requireContext(),
                    it
                ).collectLatest(
                    AgentPromoFlowAction(
                        fragment,
                        result
                    )
                )
            }
        } else {
            withContext(MyDispatchers.main, AgentPromoMainAction(fragment, result))
        }
    }
}
