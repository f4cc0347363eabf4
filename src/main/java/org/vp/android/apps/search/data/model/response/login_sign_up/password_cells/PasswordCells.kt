/*
 * Moshi model pairing a nullable list of CELLS entries with a nullable string S, each with a
 * default when its key is absent.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.password_cells

import com.squareup.moshi.JsonClass

import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

@JsonClass(generateAdapter = true)
data class PasswordCells(
     val CELLS: List<CELLS?>? = ArrayList(),
     val S: String? = null
)
