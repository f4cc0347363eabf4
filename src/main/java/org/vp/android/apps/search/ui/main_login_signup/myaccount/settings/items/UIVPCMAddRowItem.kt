/*
 * Renders a settings row from a cell, using the add-row cell layout and showing only the cell's l
 * value in its label view.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items

import android.widget.TextView
import com.xwray.groupie.GroupieViewHolder
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

class UIVPCMAddRowItem(cell: CELLS) : UISettingsBaseItem(cell) {
    override fun getLayout() = R.layout.vp_cm_add_row_cell
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val name: TextView = viewHolder.itemView.findViewById(R.id.label)

        // A missing cell or l value leaves the label blank instead of showing "null".
        val nameText = cell?.l?.toString() ?: ""
        val valueText = cell?.ea
        name.text = nameText

        StringHelper.isStringValid(valueText)
    }
}
