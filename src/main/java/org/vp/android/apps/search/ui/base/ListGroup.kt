package org.vp.android.apps.search.ui.base

import android.annotation.SuppressLint
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.xwray.groupie.Group
import com.xwray.groupie.GroupDataObserver
import com.xwray.groupie.Item

/**
 * A Groupie group showing one list of items. [submitList] diffs the new list against the shown one
 * off the main thread and tells the adapter only the rows that changed; [differ] holds the list
 * shown now.
 */
open class ListGroup<T : Item<*>> : Group, GroupDataObserver {

    private val observers = mutableListOf<GroupDataObserver>()

    private val updateCallback = object : ListUpdateCallback {
        override fun onInserted(position: Int, count: Int) =
            observers.toList().forEach { it.onItemRangeInserted(this@ListGroup, position, count) }

        override fun onRemoved(position: Int, count: Int) =
            observers.toList().forEach { it.onItemRangeRemoved(this@ListGroup, position, count) }

        override fun onMoved(fromPosition: Int, toPosition: Int) =
            observers.toList().forEach { it.onItemMoved(this@ListGroup, fromPosition, toPosition) }

        override fun onChanged(position: Int, count: Int, payload: Any?) =
            observers.toList().forEach { it.onItemRangeChanged(this@ListGroup, position, count, payload) }
    }

    val differ: AsyncListDiffer<T> =
        AsyncListDiffer(updateCallback, AsyncDifferConfig.Builder(ItemDiff<T>()).build())

    fun submitList(list: List<T>?) {
        // Each item reports its own changes (notifyChanged) to this group.
        list?.forEach { it.registerGroupDataObserver(this) }
        differ.submitList(list?.toList())
    }

    override fun getItemCount(): Int = differ.currentList.size

    operator fun get(index: Int): T = differ.currentList[index]

    override fun getItem(position: Int): Item<*> = differ.currentList[position]

    override fun getPosition(item: Item<*>): Int = differ.currentList.indexOf(item)

    override fun registerGroupDataObserver(observer: GroupDataObserver) {
        if (observer !in observers) observers.add(observer)
    }

    override fun unregisterGroupDataObserver(observer: GroupDataObserver) {
        observers.remove(observer)
    }

    // Changes reported by one of the items, at that item's row.
    override fun onItemRangeChanged(group: Group, positionStart: Int, itemCount: Int, payload: Any?) {
        val row = rowOf(group)
        if (row >= 0) observers.toList().forEach { it.onItemRangeChanged(this, row + positionStart, itemCount, payload) }
    }

    override fun onItemRangeInserted(group: Group, positionStart: Int, itemCount: Int) {
        val row = rowOf(group)
        if (row >= 0) observers.toList().forEach { it.onItemRangeInserted(this, row + positionStart, itemCount) }
    }

    override fun onItemRangeRemoved(group: Group, positionStart: Int, itemCount: Int) {
        val row = rowOf(group)
        if (row >= 0) observers.toList().forEach { it.onItemRangeRemoved(this, row + positionStart, itemCount) }
    }

    override fun onItemMoved(group: Group, fromPosition: Int, toPosition: Int) {
        val row = rowOf(group)
        if (row >= 0) observers.toList().forEach { it.onItemMoved(this, row + fromPosition, row + toPosition) }
    }

    private fun rowOf(group: Group): Int = differ.currentList.indexOfFirst { it === group }

    /** Rows are the same item when equal; data-class items with equal fields are not bound again. */
    private class ItemDiff<T : Item<*>> : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
    }
}
