/*
 * Binds a checkbox row whose checked state lives in itemData, so a recycled view can be rebound
 * without losing it. A touch listener sets isTouched and returns false, so the checkbox still
 * handles the touch itself. The checked-change listener reacts only while that flag is set. On
 * such a change it stores the new state, rebinds the row and reports
 * RequestInfoCheckboxItemChecked with itemData to the callback.
 */
package org.vp.android.apps.search.ui.main_search.details.items.request_more_info

import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.synthetic.main.item_vp_checkbox.view.*
import org.vp.android.apps.search.R
import org.vp.android.apps.search.listingsearch.helpers.MushParser
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIVPRequestInfoCheckboxItem(
    val itemData: PropertyDetailsUtils.CellItemData.CheckBoxData,
    onItemClicked: (ClickedAction) -> Unit
) : UIPropertyDetailsBaseItem(itemData, onItemClicked) {
    override fun getLayout() = R.layout.item_vp_checkbox
    var clickedAction: ClickedAction = ClickedAction.none
    /**
     * Set by any touch and cleared by the next user-driven check change; it separates user input
     * from binding.
     */
    private var isTouched = false

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        super.setup(viewHolder, itemView.rootLayout)
        // Any listener left from an earlier bind is removed first, so this set reports nothing.
        itemView.checkbox.setOnCheckedChangeListener(null)
        itemView.checkbox.isChecked = itemData.isChecked
        itemView.checkbox.text = MushParser.attributedStringFromMush(itemData.cell?.V1 ?: "")
        itemView.checkbox.setOnTouchListener { v, event ->
            isTouched = true
            false
        }
        itemView.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            // Only react to changes that follow a touch by the user,
            // not to the programmatic setChecked done while binding.
            if (isTouched) {
                isTouched = false

                itemData.isChecked = isChecked
                // The rebind sets isChecked from itemData while isTouched is already false, so it
                // reports nothing further.
                this.notifyChanged()

                clickedAction = ClickedAction.RequestInfoCheckboxItemChecked(isChecked)
                clickedAction.baseItemData = itemData
                onItemClick.invoke(clickedAction)
            }
        }
    }
}
