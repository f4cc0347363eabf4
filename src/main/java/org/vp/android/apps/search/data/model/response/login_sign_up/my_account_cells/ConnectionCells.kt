/*
 * Holds an optional list of CELLS entries; when the list is omitted, it defaults to an empty
 * ArrayList.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.my_account_cells

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

@JsonClass(generateAdapter = true)
data class ConnectionCells(
    val CELLS: List<CELLS>? = ArrayList()

)
