/*
 * Carries one required CELLS value and has no toMap conversion.
 */
package org.vp.android.apps.search.data.model.request.save_search

import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

data class DeleteSavedSearchRequest(
    val cell: CELLS
)
