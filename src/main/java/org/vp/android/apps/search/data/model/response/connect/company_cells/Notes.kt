/*
 * Carries one optional string, CI_DS_NOTES, which is null when absent.
 */
package org.vp.android.apps.search.data.model.response.connect.company_cells

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Notes(
    val CI_DS_NOTES: String? = null
)
