/*
 * Draws the request-more-info button row after the base setup from UIPropertyDetailsBaseItem,
 * tinting it with the accent color and labelling it from the cell's BT field. A tap sets
 * clickedAction to requestInfoButtonItemClicked, attaches itemData and passes the action to the
 * onItemClick callback given at construction.
 */
package org.vp.android.apps.search.ui.main_search.details.items.request_more_info

import androidx.core.content.ContextCompat
import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.synthetic.main.item_vp_button.view.*
import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIVPRequestInfoButtonItem(
    val itemData: PropertyDetailsUtils.BaseCellItemData,
    onItemClick: (ClickedAction) -> Unit
) : UIPropertyDetailsBaseItem(itemData, onItemClick) {

    override fun getLayout() = R.layout.item_vp_button
    var clickedAction: ClickedAction = ClickedAction.none

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        super.setup(viewHolder, itemView.rootLayout)
        itemView.button.backgroundTintList =
            ContextCompat.getColorStateList(itemView.context, R.color.colorAccent)
        // A null cell leaves the button with no label.
        itemView.button.text = itemData.cell?.BT
        itemView.button.setOnClickListener {
            clickedAction = ClickedAction.requestInfoButtonItemClicked
            // baseItemData is set before the callback runs, so the receiver can tell which item
            // the tap came from.
            clickedAction.baseItemData = itemData
            onItemClick.invoke(clickedAction)
        }
    }
}
