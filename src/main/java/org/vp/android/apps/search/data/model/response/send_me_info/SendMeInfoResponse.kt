/*
 * Wraps a list of CELLS items and an ID; a missing CELLS key yields an empty list.
 */
package org.vp.android.apps.search.data.model.response.send_me_info

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

@JsonClass(generateAdapter = true)
data class SendMeInfoResponse(
    val CELLS: List<CELLS>? = arrayListOf(),
    val ID: String? = null
)
