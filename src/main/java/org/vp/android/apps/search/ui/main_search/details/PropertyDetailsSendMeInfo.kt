/*
 * Fills the fragment's shared send-me-info request from the clicked item and the loaded property
 * details. It then switches to the main dispatcher and either sends the request or routes to
 * login. The field writes run on the caller's context, and only the final UI step switches
 * threads.
 */
package org.vp.android.apps.search.ui.main_search.details

import kotlinx.coroutines.withContext
import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction

//region send me info
internal suspend fun prepareSendMeInfo(
    clickedAction: ClickedAction,
    fragment: PropertyDetailsBottomSheetNoteFragment
) {
    val cdAgent = clickedAction.baseItemData?.cell?.cd_Agent
    // The agent code is set only for the "SHOREW" site and only when it is non-empty.
    if (!cdAgent.isNullOrEmpty() && fragment.serverData.site == "SHOREW") {
        // toInt throws NumberFormatException on text that is not numeric.
        val codeAgentAsInt = cdAgent.toInt()
        // A code of zero or below leaves any earlier cd_Agent value in place.
        if (codeAgentAsInt > 0) {
            fragment.sendMeInfoRequest.cd_Agent =
                clickedAction.baseItemData?.cell?.cd_Agent
        }
    }
    fragment.sendMeInfoRequest.cd_MLS = fragment.viewModel.propertyDetailsResponse?.cd_MLS
    fragment.sendMeInfoRequest.relatedListing =
        fragment.viewModel.propertyDetailsResponse?.LEADBOOSTER_DATA?.listing

    // first item whose keys carry an MLS number
    val dataItem =
        fragment.group.differ.currentList.firstOrNull { it.baseItemData?.cell?.KEYS?.CI_MLS_NUMBER?.isNotEmpty() == true }

    // This stays null when no item carries an MLS number.
    fragment.sendMeInfoRequest.CI_MLS_NUMBER = dataItem?.baseItemData?.cell?.KEYS?.CI_MLS_NUMBER

    // IS_SHOWING must already be set. Any value other than exactly "YES" yields the requestedInfo
    // event type.
    if (fragment.sendMeInfoRequest.IS_SHOWING == "YES") {
        fragment.sendMeInfoRequest.leadBoosterEventType = "realestate.requestedShowing"
    } else {
        fragment.sendMeInfoRequest.leadBoosterEventType = "realestate.requestedInfo"
    }
    withContext(MyDispatchers.main) {
        // Login is forced only when there is no profile and guest registration is not allowed.
        if (fragment.consumerProfile == null && !fragment.appDefaults.isGuestRegistrationAllowed) {
            fragment.toLoginScreen(destination = AuthDestination.SEND_ME_INFO)
        } else {
            fragment.callSendMeInfo()
        }
    }
}
//endregion
