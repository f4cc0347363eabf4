/*
 * Sends agent under the key cd_Agent, and sends no key at all when agent is null.
 */
package org.vp.android.apps.search.data.model.request.connect

data class GetAgentAboutMeRequest(
    var agent: String? = null
) {
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        agent?.let { map["cd_Agent"] = it }
        return map
    }
}
