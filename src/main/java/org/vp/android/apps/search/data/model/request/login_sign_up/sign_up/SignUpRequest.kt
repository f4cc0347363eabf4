/*
 * Collects sign-up fields and converts them to a string-keyed map. Each key is added only when its
 * value is non-null, so a default instance gives an empty map.
 */
package org.vp.android.apps.search.data.model.request.login_sign_up.sign_up

import org.vp.android.apps.search.data.model.response.connect.load_active_agents.Agent

data class SignUpRequest(
    var CC_FIRSTNAME: String? = null,
    var CC_LASTNAME: String? = null,
    var CC_PASSWORD: String? = null,
    var agent: Agent? = null,
    var CE_EMAIL: String? = null,
    var CPHONE_PHONENUM: String? = null,
    var TYPE: String? = null,
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()

        CC_FIRSTNAME?.let { map["CC_FIRSTNAME"] = it }
        CC_LASTNAME?.let { map["CC_LASTNAME"] = it }
        CC_PASSWORD?.let { map["CC_PASSWORD"] = it }
        // Only the agent's cd_Agent value is sent. A null agent or a null cd_Agent leaves the key
        // out.
        agent?.cd_Agent?.let { map["cd_Agent"] = it }
        CE_EMAIL?.let { map["CE_EMAIL"] = it }
        CPHONE_PHONENUM?.let { map["CPHONE_PHONENUM"] = it }
        TYPE?.let { map["TYPE"] = it }

        return map
    }
}
