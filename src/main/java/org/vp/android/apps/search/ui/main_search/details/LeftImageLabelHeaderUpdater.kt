/*
 * Finds the first list item rendered as a left-image label cell and hands it, with the binding and
 * fragment, to LeftImageLabelHeaderAction on the main dispatcher.
 */
package org.vp.android.apps.search.ui.main_search.details

import kotlinx.coroutines.withContext

import org.vp.android.apps.search.data.utils.MyDispatchers
import org.vp.android.apps.search.databinding.FragmentPropertyDetailBottomSheetBinding

internal class LeftImageLabelHeaderUpdater(
    private val fragment: PropertyDetailsBottomSheetNoteFragment,
    private val binding: FragmentPropertyDetailBottomSheetBinding,
) {
    suspend fun run() {
        withContext(
            MyDispatchers.main,
            LeftImageLabelHeaderAction(
                fragment.group.differ.currentList.firstOrNull {
                    // Only the first match is used. If none matches, the action receives null.
                    it.baseItemData?.cell?.n == "VPLeftImageLabelTableViewCell"
                },
                binding,
                fragment
            )
        )
    }
}
