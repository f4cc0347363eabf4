/*
 * Shows one nearby point-of-interest cell as a single line of text built by MushParser from the
 * cell's V1 field.
 */
package org.vp.android.apps.search.ui.main_search.details.items.poi

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import kotlinx.android.synthetic.main.item_poi_detail_single_line.view.*
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.get_poi_from_map_params.PoiCell
import org.vp.android.apps.search.listingsearch.helpers.MushParser

class UIVPPOIDetailListItem(val data: PoiCell) : Item<GroupieViewHolder>() {
    override fun getLayout() = R.layout.item_poi_detail_single_line


    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        // The row keeps no state, so each bind rebuilds the text from data.
        itemView.tvText.text = MushParser.attributedStringFromMush(data.V1)
    }
}
