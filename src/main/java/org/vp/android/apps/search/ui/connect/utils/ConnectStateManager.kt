/*
 * Caches Connect screen state in two layers: full API responses are serialized to JSON with
 * MoshiHelper and written to a private SharedPreferences file, while savedStateHandle holds a
 * small marker for each response (a list size or an agent id), plus the selected tab, the scroll
 * offset and the send-me-info request. Each response getter checks its marker in savedStateHandle
 * before reading prefs, so prefs data is returned only when the same handle still carries that
 * marker. savedStateHandle must be assigned before use: while it is null, saves still write prefs
 * but every getter returns null.
 */
package org.vp.android.apps.search.ui.connect.utils

import android.content.Context
import android.content.SharedPreferences
import org.vp.android.apps.search.data.model.request.send_me_info.SendMeInfoRequest
import org.vp.android.apps.search.data.model.response.connect.agent_detail.AgentDetailResponse
import org.vp.android.apps.search.data.model.response.connect.company_cells.CompanyCellsResponse
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.LoadAgentsResponse
import org.vp.android.apps.search.data.model.response.connect.load_offices.LoadOfficesResponse
import org.vp.android.apps.search.data.utils.MoshiHelper
import org.vp.android.apps.search.ui.base.BaseSavedStateHandle

class ConnectStateManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        PREFS_NAME,
        Context.MODE_PRIVATE
    )

    /**
     * Assigned from outside after construction; until then no marker, tab, offset or request is
     * kept, and reads return null.
     */
    var savedStateHandle: BaseSavedStateHandle? = null

    companion object {
        private const val PREFS_NAME = "connectStateManager"
        /**
         * Each key names both the SharedPreferences entry and its marker in savedStateHandle.
         */
        private const val MyAgent_RESPONSE_PREFS = "my_agent_response_prefs"
        private const val AGENTS_RESPONSE_PREFS = "agents_response_prefs"
        private const val OFFICES_RESPONSE_PREFS = "office_response_prefs"
        private const val COMPANY_RESPONSE_PREFS = "company_response_prefs"
        private const val AGENTS_DETAILS_RESPONSE_PREFS = "agents_details_response_prefs"
        private const val SEND_INFO_REQUEST = "send_info_request"
        private const val SELECTED_TAB = "selected_tab" // State tab selected
        private const val AGENTS_SCROLL_OFFSET = "agents_scroll_offset" // Scroll state
    }

    // Agents Response Handling
    fun saveAgentsResponse(agentsResponse: LoadAgentsResponse) {
        val editor = prefs.edit()
        val json = MoshiHelper.serializeToJson(agentsResponse)
        editor.putString(AGENTS_RESPONSE_PREFS, json)
        // apply() queues the write asynchronously and does not report failure.
        editor.apply()

        // Save count to SavedStateHandle as a lightweight indicator
        savedStateHandle?.set(AGENTS_RESPONSE_PREFS, agentsResponse.agents?.size)
    }

    /**
     * With a null or missing marker the count falls back to -1 and null is returned even if JSON
     * sits in prefs; for example, marker 0 passes the check and the stored JSON is deserialized.
     */
    fun getAgentsResponse(): LoadAgentsResponse? {
        // Check if we have any agents response data first
        val count = savedStateHandle?.get<Int>(AGENTS_RESPONSE_PREFS) ?: -1
        if (count < 0) return null

        // Then deserialize from SharedPreferences
        return prefs.getString(AGENTS_RESPONSE_PREFS, null)?.let { json ->
            if (json.isNotEmpty()) MoshiHelper.deserializeFromJson<LoadAgentsResponse>(json) else null
        }
    }

    // Offices Response Handling
    fun saveOfficesResponse(officesResponse: LoadOfficesResponse) {
        // Save count to SavedStateHandle as a lightweight indicator
        savedStateHandle?.set(OFFICES_RESPONSE_PREFS, officesResponse.offices?.size)

        val editor = prefs.edit()
        val json = MoshiHelper.serializeToJson(officesResponse)
        editor.putString(OFFICES_RESPONSE_PREFS, json)
        editor.apply()
    }

    fun getOfficesResponse(): LoadOfficesResponse? {
        // Check if we have any offices response data first
        val count = savedStateHandle?.get<Int>(OFFICES_RESPONSE_PREFS) ?: -1
        if (count < 0) return null

        // Then deserialize from SharedPreferences
        return prefs.getString(OFFICES_RESPONSE_PREFS, null)?.let { json ->
            if (json.isNotEmpty()) MoshiHelper.deserializeFromJson<LoadOfficesResponse>(json) else null
        }
    }

    // Company Cells Handling
    fun saveCompanyState(companyCellsResponse: CompanyCellsResponse, sendMeInfoRequest: SendMeInfoRequest) {
        val editor = prefs.edit()
        val json = MoshiHelper.serializeToJson(companyCellsResponse)
        editor.putString(COMPANY_RESPONSE_PREFS, json)
        editor.apply()

        savedStateHandle?.set(COMPANY_RESPONSE_PREFS, companyCellsResponse.COMPANY?.CELLS?.size)

        savedStateHandle?.set(SEND_INFO_REQUEST, MoshiHelper.serializeToJson(sendMeInfoRequest))
    }

    /**
     * Same marker gate as the agents getter: a null CELLS list leaves no usable marker, so null is
     * returned.
     */
    fun getCompanyCellsResponse(): CompanyCellsResponse? {
        // Check if we have any company response data first
        val count = savedStateHandle?.get<Int>(COMPANY_RESPONSE_PREFS) ?: -1
        if (count < 0) return null

        // Then deserialize from SharedPreferences
        return prefs.getString(COMPANY_RESPONSE_PREFS, null)?.let { json ->
            if (json.isNotEmpty()) MoshiHelper.deserializeFromJson<CompanyCellsResponse>(json) else null
        }
    }

    fun getSendMeInfoRequest(): SendMeInfoRequest? {
        // Reads only from savedStateHandle; nothing for this request is ever written to prefs.
        return savedStateHandle?.get<String>(SEND_INFO_REQUEST)?.let { MoshiHelper.deserializeFromJson(it) }
    }

    // Tab Selection Handling
    fun saveConnectTab(selectedTab: Int) {
        savedStateHandle?.set(SELECTED_TAB, selectedTab)
    }

    /**
     * Null when no tab has been saved or the handle is unset.
     */
    fun getSelectedTabPosition(): Int? {
        return savedStateHandle?.get(SELECTED_TAB)
    }

    // Scrolling State Handling
    fun saveAgentsScrollOffset(offset: Int) {
        savedStateHandle?.set(AGENTS_SCROLL_OFFSET, offset)
    }

    fun getAgentsScrollOffset(): Int? {
        return savedStateHandle?.get(AGENTS_SCROLL_OFFSET)
    }

    // Agents Details Response Management

    fun saveAgentDetailsResponse(agentDetailResponse: AgentDetailResponse) {
        val editor = prefs.edit()
        val json = MoshiHelper.serializeToJson(agentDetailResponse)
        editor.putString(AGENTS_DETAILS_RESPONSE_PREFS, json)
        editor.apply()

        // Save agent id to SavedStateHandle as a lightweight indicator
        savedStateHandle?.set(AGENTS_DETAILS_RESPONSE_PREFS, agentDetailResponse.AGENT?.DATA?.cd_Agent)
    }

    fun getAgentDetailsResponse(): AgentDetailResponse? {
        // Check if there's any data first
        if (savedStateHandle?.get<String>(AGENTS_DETAILS_RESPONSE_PREFS) == null) return null

        // Then deserialize from SharedPreferences
        return prefs.getString(AGENTS_DETAILS_RESPONSE_PREFS, null)?.let { json ->
            if (json.isNotEmpty()) MoshiHelper.deserializeFromJson<AgentDetailResponse>(json) else null
        }
    }

    fun clearAgentDetailsResponse() {
        savedStateHandle?.set(AGENTS_DETAILS_RESPONSE_PREFS, null)
        val editor = prefs.edit()
        // putString with null removes the prefs entry, and the null marker set above also makes
        // the getter return null.
        editor.putString(AGENTS_DETAILS_RESPONSE_PREFS, null)
        editor.apply()
    }


    ///  My AGENT

    fun saveMyAgentResponse(agentDetailResponse: AgentDetailResponse) {
        val editor = prefs.edit()
        val json = MoshiHelper.serializeToJson(agentDetailResponse)
        editor.putString(MyAgent_RESPONSE_PREFS, json)
        editor.apply()

        // Kept under its own key, so this entry and the agent details entry can each be set and
        // cleared without touching the other.
        savedStateHandle?.set(MyAgent_RESPONSE_PREFS, agentDetailResponse.AGENT?.DATA?.cd_Agent)
    }

    fun getMyAgentResponse(): AgentDetailResponse? {
        // Check if there's any data first
        if (savedStateHandle?.get<String>(MyAgent_RESPONSE_PREFS) == null) return null

        // Then deserialize from SharedPreferences
        return prefs.getString(MyAgent_RESPONSE_PREFS, null)?.let { json ->
            if (json.isNotEmpty()) MoshiHelper.deserializeFromJson<AgentDetailResponse>(json) else null
        }
    }

    fun clearMyAgentResponse() {
        savedStateHandle?.set(MyAgent_RESPONSE_PREFS, null)
        val editor = prefs.edit()
        editor.putString(MyAgent_RESPONSE_PREFS, null)
        editor.apply()
    }



    // Clear all data at once
    fun clearAllData() {
        // Clear SharedPreferences
        val editor = prefs.edit()
        // clear() empties only this class's prefs file.
        editor.clear()
        editor.apply()

        // Clear SavedStateHandle references
        savedStateHandle?.keys()?.forEach { key ->
            savedStateHandle?.set(key, null)
        }
    }
}
