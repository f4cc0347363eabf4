package org.vp.android.apps.search.common.helpers

import android.content.Context

/**
 * The agent the app is branded with (shown on the connect tab and sent as the client agent): set
 * from a login or an agent link, cleared at logout.
 */
class AgentBranding private constructor() {

    /** Brands the app with the agent when [cd_Agent] names one (a number above 0). */
    fun applyBranding(cd_Agent: String?, agentPhoto: String?) {
        if (StringHelper.intValue(cd_Agent) <= 0) return
        DataManager.getInstance().setClientAgent(cd_Agent)
        DataManager.getInstance().setClientAgentImage(agentPhoto)
    }

    fun removeBranding(context: Context?) {
        DataManager.getInstance().setClientAgent(null)
        DataManager.getInstance().setClientAgentImage(null)
    }

    companion object {
        private val instance = AgentBranding()

        @JvmStatic
        fun getInstance() = instance
    }
}
