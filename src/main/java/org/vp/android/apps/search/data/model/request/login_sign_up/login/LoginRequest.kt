package org.vp.android.apps.search.data.model.request.login_sign_up.login

import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent

/**
 * The login form. The edit cells fill CE_EMAIL and CC_PASSWORD in place; code that logs in on the
 * user's behalf passes them to the constructor.
 */
class LoginRequest(
    password: String? = null,
    email: String? = null,
    Agent: Agent? = null
) {
    var CC_PASSWORD: String? = password
    var CE_EMAIL: String? = email
    var agent: Agent? = Agent

    /**
     * Null fields are left out; of the agent only its cd_Agent is sent.
     */
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        CE_EMAIL?.let { map["CE_EMAIL"] = it }
        CC_PASSWORD?.let { map["CC_PASSWORD"] = it }
        agent?.cd_Agent?.let { map["cd_Agent"] = it }
        return map
    }
}
