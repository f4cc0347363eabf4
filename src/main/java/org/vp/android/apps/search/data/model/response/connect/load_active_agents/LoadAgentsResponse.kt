/*
 * Holds an optional list of Agent records, empty by default, and toMap copies it into a new
 * HashMap under the key "agents".
 */
package org.vp.android.apps.search.data.model.response.connect.load_active_agents

import com.squareup.moshi.JsonClass
import java.util.HashMap

@JsonClass(generateAdapter = true)
data class LoadAgentsResponse(
    val agents: List<Agent>? = arrayListOf(),
) {
    fun toMap(): HashMap<String, Any?> =
        HashMap<String, Any?>().apply {
            put("agents", agents)
        }
}
