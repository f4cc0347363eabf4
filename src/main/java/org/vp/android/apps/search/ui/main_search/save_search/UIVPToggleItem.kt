/*
 * Shows a CELLS record as a labelled on/off switch in a Groupie list and reports toggles through a
 * click on the row. bind reads the checked and disabled flags, label, rich-text label, gravity,
 * background colour and font size from the cell, and styles the views from them. The switch
 * listener sets clickedAction to toggled, performs the click and then resets clickedAction to
 * none.
 */
package org.vp.android.apps.search.ui.main_search.save_search

import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.listingsearch.helpers.MushParser

class UIVPToggleItem(val cell: CELLS) : Item<GroupieViewHolder>() {

    sealed class ClickAction {
        object none : ClickAction()
        class toggled(val isChecked: Boolean) : ClickAction()
    }

    var clickedAction: ClickAction = ClickAction.none

    override fun getLayout(): Int = R.layout.vp_toggle_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        // Only the exact string "YES" means checked; null or any other value gives false.
        val value: Boolean = cell.v == "YES"
        val text = cell.l.toString()
        val disabled = cell.disabled == "YES"
        val l_MT = cell.l_MT
        val l_MTA: Int = cell.l_MTA?.toInt() ?: 0
        val bc = cell.bc
        val fs: Float = cell.fs?.toFloat() ?: 0.0f

        val textView = itemView.findViewById<TextView>(R.id.label)
        val switch = itemView.findViewById<SwitchCompat>(R.id.toggle)
        // Removing the listener first keeps the restore of a recycled switch's state from being
        // reported as a toggle.
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = value

        if (StringHelper.isStringValid(text)) {
            textView.setText(text)
        }
        // A disabled cell hides the switch, forces it off and greys the label.
        if (disabled) {
            switch.visibility = View.GONE
            switch.isChecked = false
            textView.setTextColor(Color.LTGRAY)
        }
        else {
            textView.setTextColor(Color.BLACK)
            switch.visibility = View.VISIBLE
        }
        // When present, the parsed rich label replaces the plain text set above.
        if (StringHelper.isStringValid(l_MT)) {
            textView.setText(MushParser.attributedStringFromMush(l_MT))
        }
        // The value is used directly as gravity flags; 0 or less leaves the layout's own gravity.
        if (l_MTA > 0) {
            textView.gravity = l_MTA
        }
        switch.setOnCheckedChangeListener { _, b ->
            clickedAction = ClickAction.toggled(b)
            viewHolder.itemView.performClick()
            clickedAction = ClickAction.none
        }
        if (StringHelper.isStringValid(bc)) {
            val color = ColorHelper.parseColor(bc, 0)
            val root = itemView.findViewById<LinearLayout>(R.id.rootLayout)
            root.setBackgroundColor(color)
        }
        // The size is in dp, so a value of 14 gives 14dp; 0 or a missing value keeps the layout's
        // size.
        if (fs > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fs)
        }
    }
}
