/*
 * Holds a decoded JSON object carrying a list of nullable CELLS entries with R and S values.
 */
package org.vp.android.apps.search.data.model.response.login_sign_up.login_cells

import com.squareup.moshi.JsonClass
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.model.response.propertyDetails.KEYSClass

/**
 * If the CELLS key is missing, the property is an empty list, but an explicit JSON null still
 * decodes as null.
 */
@JsonClass(generateAdapter = true)
data class RegisterCells(
    val CELLS: List<CELLS?>? = arrayListOf(),
    val R: KEYSClass? = null,
    val S: String? = null
)
