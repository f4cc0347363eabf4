/*
 * Renders a Groupie header row for an expandable group, showing a count followed by a title in
 * white text over a background in the app's navbar colour.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.search_updates.items

import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.ExpandableItem
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper

class UISearchUpdateListingTitleItem(val title: String, val count: Int) : Item<GroupieViewHolder>(), ExpandableItem {

    private var expandableGroup: ExpandableGroup? = null
    /**
     * Resolved once, when the item is constructed, from the app default "NAVBAR_COLOR", so each
     * bind reuses this value.
     */
    val headerColor = ColorHelper.parseColor(AppDefaults.getInstance().getAppValueAsString("NAVBAR_COLOR"))

    override fun getLayout() = R.layout.item_single_line_padding

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // The count comes before the title, so count 3 with title "Homes" shows "3 Homes".
        viewHolder.itemView.findViewById<TextView>(R.id.tvText).text = "$count $title"
        viewHolder.itemView.findViewById<TextView>(R.id.tvText).setTextColor(ContextCompat.getColor(viewHolder.itemView.context, android.R.color.white))
        viewHolder.itemView.findViewById<LinearLayout>(R.id.layoutExpand).setBackgroundColor(headerColor)
    }

    /**
     * Groupie passes in the ExpandableGroup that this item heads.
     */
    override fun setExpandableGroup(expandableGroup: ExpandableGroup) {
        this.expandableGroup = expandableGroup
    }
}
