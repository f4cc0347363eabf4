/*
 * Groupie list row that shows one filter criterion as its label and current value, in a padded
 * single-line layout.
 */
package org.vp.android.apps.search.ui.main_search.filters.items

import android.widget.TextView
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.vp.android.apps.search.R

class FilterCriteriaItem(
    val data: FiltersCriteriaData
) : Item<GroupieViewHolder>() {

    override fun getLayout() = R.layout.item_single_line_padding

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // A null current value leaves only the label and colon, for example "Beds: ".
        viewHolder.itemView.findViewById<TextView>(R.id.tvText).text =
            "${data.text}: ${data.currentFilterValue ?: ""}"
    }
}
