/*
 * Mutable holder for a saved search's state: a CELLS entry, an L_IND_OPENHOUSE string, four
 * Boolean flags and selectedDaysBack, which defaults to 1.
 */
package org.vp.android.apps.search.domain.search

import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

data class SavedSearchData(
    var savedSearchCell: CELLS? = null,
    var L_IND_OPENHOUSE : String? = null,
    var isExistingSearch : Boolean = false,
    var isEdit : Boolean = false,
    var isEditNewDraw : Boolean = false,
    var selectedDaysBack : Int = 1,
    var isFirstTime: Boolean = true
)
