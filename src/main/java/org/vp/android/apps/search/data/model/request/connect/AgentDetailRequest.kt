package org.vp.android.apps.search.data.model.request.connect

/**
 * cd_Agent is the agent whose details are asked for; clientAgent is the user's own agent.
 */
data class AgentDetailRequest(
    var cd_Agent: String? = null,
    var cd_Contact: String? = null,
    var clientAgent: String? = null
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        cd_Agent?.let { map["cd_Agent"] = it }
        cd_Contact?.let { map["cd_Contact"] = it }
        clientAgent?.let { map["clientAgent"] = it }
        return map
    }
}
