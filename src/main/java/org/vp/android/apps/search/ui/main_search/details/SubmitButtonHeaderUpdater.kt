/*
 * Locates the submit-form button item in the current list and passes it, with the binding and
 * fragment, to SubmitButtonHeaderAction on the main dispatcher.
 */
package org.vp.android.apps.search.ui.main_search.details

import kotlinx.coroutines.withContext

import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.databinding.FragmentPropertyDetailBottomSheetBinding

internal class SubmitButtonHeaderUpdater(
    private val fragment: PropertyDetailsBottomSheetNoteFragment,
    private val binding: FragmentPropertyDetailBottomSheetBinding,
) {
    suspend fun run() {
        withContext(
            MyDispatchers.main,
            SubmitButtonHeaderAction(
                fragment.group.differ.currentList.firstOrNull {
                    // Both the cell type and the button action "submitWebleadForm:" must match.
                    // Otherwise the action gets null.
                    it.baseItemData?.cell?.n == "VPSingleButtonTableViewCell" &&
                        it.baseItemData?.cell?.BA == "submitWebleadForm:"
                },
                binding,
                fragment
            )
        )
    }
}
