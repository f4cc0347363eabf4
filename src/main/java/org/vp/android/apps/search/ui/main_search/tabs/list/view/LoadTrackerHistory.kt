/*
 * Fills the line-4 state from the listing's tracker history once that history is present.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list.view

import android.text.Html
import androidx.compose.runtime.MutableState
import org.vp.android.apps.search.data.model.ui.UIProperty
import org.vp.android.apps.search.listingsearch.helpers.MushParser

internal suspend fun loadTrackerHistory(
    selectedProperty: UIProperty,
    line4TrackerHistory: MutableState<String>
) {
    // A null listing, a null history or an empty history leaves the state as it was; it is not
    // cleared.
    if (selectedProperty.listing?.getTRACKERHISTORY()?.isNotEmpty() == true) {
        // The HTML becomes plain text first, then goes through MushParser, and the final text is
        // stored.
        updateLine4TrackerHistory(
            line4TrackerHistory,
            MushParser.attributedStringFromMush(
                Html.fromHtml(selectedProperty.listing?.getTRACKERHISTORY()).toString()
            ).toString()
        )
    }
}
