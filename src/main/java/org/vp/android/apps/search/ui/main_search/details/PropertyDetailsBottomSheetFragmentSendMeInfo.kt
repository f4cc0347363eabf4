/*
 * Completes the fragment's shared request from the loaded response and the adapter's current list,
 * picks the event type, and then passes the request to the connect view model.
 */
package org.vp.android.apps.search.ui.main_search.details

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Fills the request from the loaded property details and sends it on the main thread.
internal suspend fun PropertyDetailsBottomSheetFragment.sendMeInfo()
{
    sendMeInfoRequest.cd_MLS = viewModel.propertyDetailsResponse?.cd_MLS
    sendMeInfoRequest.relatedListing  = viewModel.propertyDetailsResponse?.LEADBOOSTER_DATA?.listing
    // The first item with a non-empty number wins, and the field is null when no item has one.
    sendMeInfoRequest.CI_MLS_NUMBER = group.differ.currentList.find {
        it.baseItemData?.cell?.KEYS?.CI_MLS_NUMBER?.isNotEmpty() == true
    }?.baseItemData?.cell?.KEYS?.CI_MLS_NUMBER

    // Only the exact string YES counts, so null or any other value gives requestedInfo.
    if(sendMeInfoRequest.IS_SHOWING == "YES")
        sendMeInfoRequest.leadBoosterEventType = "realestate.requestedShowing"
    else
        sendMeInfoRequest.leadBoosterEventType = "realestate.requestedInfo"

    // Suspends until the send call returns on the main thread.
    withContext(Dispatchers.Main){
        connectViewModel.sendMeInfo(sendMeInfoRequest)
    }
}
