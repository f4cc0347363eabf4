// Stand-in for the Groupie library (com.xwray.groupie; not served by Maven Central), written from the app's calls.
package com.xwray.groupie

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView adapter over a list of groups; each item's layout id is its view type. */
open class GroupAdapter<VH : GroupieViewHolder> : RecyclerView.Adapter<VH>(), GroupDataObserver {
    private val groups = mutableListOf<Group>()
    private var onItemClickListener: OnItemClickListener? = null
    private var lastItemForViewType: Item<VH>? = null

    fun add(group: Group) {
        val start = itemCount
        groups.add(group)
        group.registerGroupDataObserver(this)
        notifyItemRangeInserted(start, group.getItemCount())
    }

    /** The listener gets clicks on the row views bound after this call. */
    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    override fun getItemCount() = groups.sumOf { it.getItemCount() }

    @Suppress("UNCHECKED_CAST")
    fun getItem(position: Int): Item<VH> {
        var start = 0
        for (group in groups) {
            val count = group.getItemCount()
            if (position in start until start + count) return group.getItem(position - start) as Item<VH>
            start += count
        }
        throw IndexOutOfBoundsException("Row $position of $itemCount")
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        lastItemForViewType = item
        return item.getLayout()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val item = lastItemForViewType?.takeIf { it.getLayout() == viewType }
            ?: (0 until itemCount).map(::getItem).first { it.getLayout() == viewType }
        return item.createViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(position)
        // The row's click handler is set only when a listener exists, and it reads the adapter's
        // current listener at click time. Recycling in this stub never takes the handler off the
        // view, unlike Groupie, whose view holder clears its click listener on unbind.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener { view ->
                onItemClickListener?.onItemClick(item as Item<GroupieViewHolder>, view)
            }
        }
        holder.item = item
        item.bind(holder, position)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewRecycled(holder: VH) {
        (holder.item as Item<VH>?)?.unbind(holder)
        holder.item = null
    }

    private fun rowsBefore(group: Group): Int {
        var start = 0
        for (g in groups) {
            if (g === group) return start
            start += g.getItemCount()
        }
        return -1
    }

    override fun onItemRangeChanged(group: Group, positionStart: Int, itemCount: Int, payload: Any?) {
        rowsBefore(group).takeIf { it >= 0 }?.let { notifyItemRangeChanged(it + positionStart, itemCount, payload) }
    }

    override fun onItemRangeInserted(group: Group, positionStart: Int, itemCount: Int) {
        rowsBefore(group).takeIf { it >= 0 }?.let { notifyItemRangeInserted(it + positionStart, itemCount) }
    }

    override fun onItemRangeRemoved(group: Group, positionStart: Int, itemCount: Int) {
        rowsBefore(group).takeIf { it >= 0 }?.let { notifyItemRangeRemoved(it + positionStart, itemCount) }
    }

    override fun onItemMoved(group: Group, fromPosition: Int, toPosition: Int) {
        rowsBefore(group).takeIf { it >= 0 }?.let { notifyItemMoved(it + fromPosition, it + toPosition) }
    }
}
