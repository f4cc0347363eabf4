/*
 * Holds one agent record from the load-active-agents response: eleven nullable string fields, each
 * defaulting to null, with a Moshi JSON adapter requested through the JsonClass annotation.
 */
package org.vp.android.apps.search.data.model.response.connect.load_active_agents

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AgentData(
    val A_FACEBOOKURL: String? = null,
    val A_TWITTERURL: String? = null,
    val A_LINKEDINURL: String? = null,
    val A_PINTERESTURL: String? = null,
    val BRANDING_LOGO: String? = null,
    val PHOTO: String? = null,
    val cd_Agent: String? = null,
    val A_FULLNAME: String? = null,
    val A_PRIMARYPHONE: String? = null,
    val A_EMAIL: String? = null,
    val C_TELEPHONE1: String? = null,
)
