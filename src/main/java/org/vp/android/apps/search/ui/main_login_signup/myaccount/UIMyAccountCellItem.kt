/*
 * A Groupie list row for one CELLS value: bind runs its l1 text through
 * MushParser.attributedStringFromMush and shows the result in the tvText view of the same
 * single-line padded layout the agent row uses.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.item_single_line_padding.view.*
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.listingsearch.helpers.MushParser

class UIMyAccountCellItem(val cell: CELLS): Item<GroupieViewHolder>() {
    override fun getLayout() = R.layout.item_single_line_padding
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView.tvText
        view.text = MushParser.attributedStringFromMush(cell.l1)
    }
}
