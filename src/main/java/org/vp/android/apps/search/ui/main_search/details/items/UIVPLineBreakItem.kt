/*
 * Draws a divider row in the property details list, with line color, background color, row height
 * and line opacity all taken from the line-break cell data.
 */
package org.vp.android.apps.search.ui.main_search.details.items

import android.graphics.Color
import android.widget.LinearLayout
import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.synthetic.main.item_vp_line_break.view.*
import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIVPLineBreakItem(
    val itemData: PropertyDetailsUtils.CellItemData.LineBreak
) : UIPropertyDetailsBaseItem(itemData, { }) {

    override fun getLayout(): Int = R.layout.item_vp_line_break

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val rootLayout: LinearLayout = viewHolder.itemView.findViewById<LinearLayout>(R.id.rootLayout)
        super.setup(viewHolder, rootLayout)
        with(viewHolder.itemView) {
            viewLine.setBackgroundColor(Color.parseColor(itemData.lineColor))
            rootLayout.setBackgroundColor(Color.parseColor(itemData.bgColor))
            // The height goes onto the item view's layout params, in pixels; a null height gives a
            // 44 px row, and a null alpha leaves the line fully opaque.
            layoutParams.height = itemData.height?.toInt() ?: 44
            viewLine.alpha = itemData.alpha?.toFloat() ?: 1F
        }
    }
}
