package org.vp.android.apps.search.ui.main_search.details.items

import android.graphics.Color

import com.xwray.groupie.GroupieViewHolder

import org.vp.android.apps.search.R

/**
 * Spacer with no cell data, so the base setup is never used. It always paints its row
 * white.
 */
class UIVPEmptyItem : UIPropertyDetailsBaseItem(null,
    {}) {
    override fun getLayout(): Int {
        return R.layout.item_vp_empty
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.setBackgroundColor(Color.WHITE)
    }
}
