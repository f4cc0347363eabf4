/*
 * Collapsible section row. The title is built from htmlText1 through MushParser, and a nested
 * RecyclerView shows listItems when expanded or nothing when collapsed. Tapping the title or the
 * arrow flips the collapsed flag on the cell data, which outlasts rebinding, and calls
 * notifyChanged so Groupie binds the row again. Taps on nested driving-directions or map rows are
 * forwarded to onItemClick with this section's cell data attached.
 */
package org.vp.android.apps.search.ui.main_search.details.items

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import org.vp.android.apps.search.R
import org.vp.android.apps.search.listingsearch.helpers.MushParser
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIVPExpandableItem(
    val itemData: PropertyDetailsUtils.CellItemData.ExpandableTitle,
    onItemClick: (ClickedAction) -> Unit
) : UIPropertyDetailsBaseItem(itemData, onItemClick) {
    override fun getLayout(): Int {
        return R.layout.item_vp_expandable
    }

    var adapter: GroupAdapter<GroupieViewHolder>? = null
    var clickedAction: ClickedAction = ClickedAction.none

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val rootView = viewHolder.itemView.findViewById<LinearLayout>(R.id.rootLayout)
        super.setup(viewHolder, rootView)
        clickedAction.baseItemData = itemData
        viewHolder.itemView.findViewById<TextView>(R.id.tvExpandItemTitle).text = MushParser.attributedStringFromMush(itemData.htmlText1)
        // When collapsed, an empty list is bound rather than hiding the RecyclerView. The arrow
        // image and the list's contents are the only things that change between the two states.
        if(itemData.collapsed){
            viewHolder.itemView.findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.collapsed)
            setupRecyclerView(viewHolder, emptyList())
        }else{
            viewHolder.itemView.findViewById<ImageView>(R.id.ivArrow).setImageResource(R.drawable.expanded)
            setupRecyclerView(viewHolder, itemData.listItems)
        }

        viewHolder.itemView.findViewById<TextView>(R.id.tvExpandItemTitle).setOnClickListener {
            itemData.collapsed = !itemData.collapsed
            this.notifyChanged()
        }

        viewHolder.itemView.findViewById<ImageView>(R.id.ivArrow).setOnClickListener {
            itemData.collapsed = !itemData.collapsed
            this.notifyChanged()
        }
    }

    private fun setupRecyclerView(viewHolder: GroupieViewHolder, listItems: List<UIPropertyDetailsBaseItem>) {
        // A fresh GroupAdapter is built on every bind, so the nested list always matches the
        // current collapsed state. The old adapter is replaced along with its click listener.
        adapter = GroupAdapter()
        listItems.forEach { item ->
            adapter?.add(item)
        }
        adapter?.notifyDataSetChanged()
        val linearLayoutManager = LinearLayoutManager(viewHolder.itemView.context, RecyclerView.VERTICAL, false)
        viewHolder.itemView.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = linearLayoutManager
            adapter = this@UIVPExpandableItem.adapter
        }
        viewHolder.itemView.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
        // Only UIVPDrivingDirectionsItem and UIVPMapViewItem taps are reported. Each is wrapped in
        // its own ClickedAction built from the nested row's itemData, while baseItemData points at
        // this section. Clicks on any other nested row are ignored.
        adapter?.setOnItemClickListener { item, view ->
            if(item is UIVPDrivingDirectionsItem){
                clickedAction = ClickedAction.DrivingDirectionsClicked(item.itemData)
                clickedAction.baseItemData = itemData
                onItemClick.invoke(clickedAction)
            }else if(item is UIVPMapViewItem){
                clickedAction = ClickedAction.mapClicked(item.itemData)
                clickedAction.baseItemData = itemData
                onItemClick.invoke(clickedAction)
            }
        }
    }
}
