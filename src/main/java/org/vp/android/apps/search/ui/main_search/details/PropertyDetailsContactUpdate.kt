/*
 * After a send-me-info result arrives, rewrites the property-details list on the fragment's
 * `group` adapter. It drops the contact cells matched by `PropertyDetailsContactPredicate`. It
 * then puts a request-info button where the last one-column CONTACT cell was and submits the new
 * list on the main thread.
 */
package org.vp.android.apps.search.ui.main_search.details

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.vp.android.apps.search.data.model.response.send_me_info.SendMeInfoResponse
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.main_search.details.items.request_more_info.UIVPRequestInfoButtonItem
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

// Replaces the contact cells with a request-info button built from the first cell of the response.
internal suspend fun PropertyDetailsBottomSheetFragment.updateContactItems(result: Result<SendMeInfoResponse>){
    // Returns without touching the list when the details response or its TABLE is absent.
    val response = (viewModel.propertyDetailsResponse?.TABLE ?: return)
    val listItems = (group.differ.currentList.toMutableList())

    for (i in 0 until listItems.size) {
        // When no item matches, the list is unchanged and the loop moves on. The first pass with
        // matches does all the work and breaks.
        val contactItems = listItems.filter(PropertyDetailsContactPredicate).toMutableList().takeIf{it.isNotEmpty()} ?: continue
        listItems.removeAll(PropertyDetailsContactPredicate)

        // `last` throws if no such cell survives the `removeAll` above.
        val nameCell = listItems.last{
            it.baseItemData?.cell?.ID == "CONTACT" && it.baseItemData?.cell?.N == "VPOneColumnTableViewCell"
        }
        // For example, if the cell sat at index 4, the button is inserted at index 4 after the
        // cell is removed.
        val nameCellIndex = listItems.indexOf(nameCell)
        listItems.remove(nameCell)

        (result as Result.Success<SendMeInfoResponse>).data.CELLS?.firstOrNull()?.let {
            val data = PropertyDetailsUtils.BaseCellItemData()
            data.cell = it
            // A missing CH gives a height of 0.0.
            data.cellHeight = it.CH?.toDouble() ?: 0.0

            val newItem = UIVPRequestInfoButtonItem(data, this)
            // With no CELLS in the response, the name cell is removed and nothing replaces it.
            listItems.add(nameCellIndex, newItem)
        }
        break
    }

    // The list is submitted on the main dispatcher because the caller may be running elsewhere.
    withContext(Dispatchers.Main){
        group.submitList(
            listItems
        )
    }
}
