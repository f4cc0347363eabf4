/*
 * Driving-directions row that only applies the cell's background colour on bind. It passes an
 * empty click handler because its taps are reported by the enclosing UIVPExpandableItem's adapter
 * listener, which checks for this type.
 */
package org.vp.android.apps.search.ui.main_search.details.items

import android.widget.LinearLayout

import com.xwray.groupie.GroupieViewHolder

import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIVPDrivingDirectionsItem(
    val itemData: PropertyDetailsUtils.CellItemData
) : UIPropertyDetailsBaseItem(
    itemData, {}
) {
    override fun getLayout(): Int {
        return R.layout.item_vp_driving_directions
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val rootView = viewHolder.itemView.findViewById<LinearLayout>(R.id.rootLayout)
        super.setup(viewHolder, rootView)
    }
}
