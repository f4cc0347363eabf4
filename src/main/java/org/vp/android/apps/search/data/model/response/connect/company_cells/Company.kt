/*
 * Groups an optional CELLS list, an R value of type Notes and a DATA value. CELLS defaults to an
 * empty list when absent.
 */
package org.vp.android.apps.search.data.model.response.connect.company_cells

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.connect.load_active_agents.AgentData
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

@JsonClass(generateAdapter = true)
data class Company(
    val CELLS: List<CELLS?>? = ArrayList(),
    val R: Notes? = null,
    val DATA: AgentData? = null
)
