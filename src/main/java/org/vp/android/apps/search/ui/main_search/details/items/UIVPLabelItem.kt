/*
 * Binds a text-only details row. The base setup receives the layoutExpand container, and
 * MushParser converts the item's htmlText into the title view's text.
 */
package org.vp.android.apps.search.ui.main_search.details.items

import android.widget.LinearLayout
import android.widget.TextView

import com.xwray.groupie.GroupieViewHolder

import org.vp.android.apps.search.R
import org.vp.android.apps.search.listingsearch.helpers.MushParser
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIVPLabelItem(val itemData: PropertyDetailsUtils.CellItemData.RightImageLabel) :
    UIPropertyDetailsBaseItem(itemData, {}) {

    override fun getLayout() = R.layout.item_vp_label

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        with(viewHolder.itemView) {
            val expandLayout = findViewById<LinearLayout>(R.id.layoutExpand)
            super.setup(viewHolder, expandLayout)
            val textView = findViewById<TextView>(R.id.tvExpandItemTitle)
            textView.text = MushParser.attributedStringFromMush(itemData.htmlText)
        }
    }
}
