/*
 * Dialog callback that logs an analytics select-content event, then asks the view model to set a
 * price tracker for the shown listing using the dialog's input text.
 */
package org.vp.android.apps.search.ui.main_search.details

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.getInputField

import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.request.set_price_tracker.SetPriceTrackerRequest

internal class PriceTrackerDialogAction(
    private val fragment: PropertyDetailsBottomSheetFragment,
) : (MaterialDialog) -> Unit {
    override fun invoke(
        it: MaterialDialog,
    ) {
        fragment.fbTrackEventWithItem(
            Globals._FB_EVENT_SELECT_CONTENT,
            Globals._FB_ITEM_LISTING_DETAIL_PRICETRACKER
        )
        // The contact code is null when no logged-in user data exists, and the MLS value is null
        // before details load. Both are passed through as is, and the input text is sent exactly
        // as typed.
        fragment.viewModel.setPriceTacker(
            SetPriceTrackerRequest(
                fragment.viewModel.getLoggedInUserData()?.cd_Contact,
                fragment.viewModel.propertyDetailsResponse?.cd_MLS,
                it.getInputField().text.toString()
            )
        )
    }
}
