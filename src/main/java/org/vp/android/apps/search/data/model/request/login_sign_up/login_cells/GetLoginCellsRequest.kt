package org.vp.android.apps.search.data.model.request.login_sign_up.login_cells

data class GetLoginCellsRequest(
    var cd_Agent: String? = null,
    var isPromo: String? = null
) {
    /**
     * cd_Agent is sent empty when no agent is chosen.
     */
    fun toMap(): Map<String, Any> {
        val map = mutableMapOf<String, Any>()
        map["cd_Agent"] = cd_Agent ?: ""
        isPromo?.let { map["isPromo"] = it }
        return map
    }
}
