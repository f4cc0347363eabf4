/*
 * Groupie row that shows one keyword as plain text, using the padded single-line layout shared
 * with FilterCriteriaItem.
 */
package org.vp.android.apps.search.ui.main_search.filters.keywords

import android.widget.TextView
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.vp.android.apps.search.R

class UIKeywordItem(
    var keyword: String
) : Item<GroupieViewHolder>() {
    override fun getLayout() = R.layout.item_single_line_padding

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
    // A later change to keyword appears only after the row is bound again.
    viewHolder.itemView.findViewById<TextView>(R.id.tvText).text = keyword
    }

}
