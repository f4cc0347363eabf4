/*
 * Binds one multiline label from a CELLS model by setting its text, then applying alignment, font
 * family and size only where the cell provides them. Otherwise the layout's own values stay.
 */
package org.vp.android.apps.search.ui.connect.company

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

class UIVPMultilineLabelViewItem(
    private val cell: CELLS,
) : Item<GroupieViewHolder>() {

    override fun getLayout(): Int = R.layout.vp_multiline_label_view_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val v = viewHolder.itemView
        // The safe cast yields null when l is not a String, and a null text leaves the label
        // blank.
        val labelText = cell.l as? String
        // a1 is used directly as a Gravity value; a null becomes 0, which leaves the layout's
        // gravity in place.
        val textAlignment = cell.a1 ?: 0
        val fontName = cell.fn
        val fontSize = cell.fs

        // Set the label text
        val label = v.findViewById<TextView>(R.id.lbl)
        label.text = labelText

        // Set the gravity only when an alignment value is given
        if (textAlignment != 0) {
            label.gravity = textAlignment
        }

        // Set the font name
        if (!fontName.isNullOrEmpty()) {
            val typeface = Typeface.create(fontName, Typeface.NORMAL)
            label.typeface = typeface
        }

        // Set the font size
        if (!fontSize.isNullOrBlank()) {
            // The size is read in scaled pixels, so "14" gives 14sp. Text that is not a number
            // makes toFloat throw NumberFormatException.
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.toFloat())
        }
    }
}
