/*
 * Shows one keyword search result as a single-line list row by placing the data's address line
 * into the row's text view.
 */
package org.vp.android.apps.search.ui.main_search.property_search.items

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.item_poi_detail_single_line.view.*
import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.main_search.model.UIKeywordSearchData

class UIVPSearchListItem(
    val data: UIKeywordSearchData
) : Item<GroupieViewHolder>() {

    override fun getLayout(): Int  = R.layout.item_poi_detail_single_line

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.run {
            // Only the address line is shown; any other fields on the data object are not used by
            // this row.
            tvText.text = data.addressLine
        }
    }

}
