/*
 * Declares the LoginCells model read by Moshi; a missing CELLS key gives an empty list, while an
 * explicit JSON null gives null.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.login_cells

import com.squareup.moshi.JsonClass

import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.model.response.propertyDetails.KEYSClass

@JsonClass(generateAdapter = true)
data class LoginCells(
    val CELLS: List<CELLS>? = ArrayList(),
    val R: KEYSClass? = null,
    val S: String? = null
)
