/*
 * Holds one agent record that Moshi parses from JSON: the agent's code and names, each with a
 * matching _COLTYPE string, plus social links, phone, email, photo, office address, branding logo
 * and nested cells, notes and extra data.
 */
package org.vp.android.apps.search.data.model.response.connect.load_active_agents

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.connect.company_cells.Notes
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

/**
 * Moshi's generated adapter fills keys missing from the JSON with these defaults, so such fields
 * stay null and CELLS becomes an empty list; an explicit JSON null still gives null. Only cd_Agent
 * is a var, so it can be reassigned after parsing.
 */
@JsonClass(generateAdapter = true)
data class Agent(
    val A_CD_AGENT: String? = null,
    val A_CD_AGENT_COLTYPE: String? = null,
    val A_FIRSTNAME: String? = null,
    val A_FIRSTNAME_COLTYPE: String? = null,
    val A_FULLNAME: String? = null,
    val A_FULLNAME_COLTYPE: String? = null,
    val A_LASTNAME: String? = null,
    val A_LASTNAME_COLTYPE: String? = null,
    var cd_Agent: String? = null,
    val cd_Agent_COLTYPE: String? = null,
    val CELLS: List<CELLS>? = arrayListOf(),
    val R: Notes? = null,
    val A_DISABLE_DETAILPAGE: String? = null,
    val A_FACEBOOKURL: String? = null,
    val A_TWITTERURL: String? = null,
    val A_LINKEDINURL: String? = null,
    val A_PINTERESTURL: String? = null,
    val A_PRIMARYPHONE: String? = null,
    val PHOTO: String? = null,
    val O_NM_OFFICE: String? = null,
    val O_ADDRESS_01: String? = null,
    val O_CITY: String? = null,
    val O_CD_STATE: String? = null,
    val O_ZIPCODE: String? = null,
    val A_EMAIL: String? = null,
    val A_MISC_TEXT: String? = null,
    val BRANDING_LOGO: String? = null,
    val DATA: AgentData? = null
)
