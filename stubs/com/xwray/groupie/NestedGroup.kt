// Stand-in for the Groupie library (com.xwray.groupie; not served by Maven Central), written from the app's calls.
package com.xwray.groupie

/**
 * A group made of child groups. Subclasses say which children are shown now ([getGroup], [getGroupCount]),
 * register themselves on each child, and call the notify functions when their own list of children changes.
 */
abstract class NestedGroup : Group, GroupDataObserver {
    private val observers = mutableListOf<GroupDataObserver>()

    abstract fun getGroup(position: Int): Group

    abstract fun getGroupCount(): Int

    override fun getItemCount() = (0 until getGroupCount()).sumOf { getGroup(it).getItemCount() }

    override fun getItem(position: Int): Item<*> {
        var start = 0
        for (i in 0 until getGroupCount()) {
            val group = getGroup(i)
            val count = group.getItemCount()
            if (position in start until start + count) return group.getItem(position - start)
            start += count
        }
        throw IndexOutOfBoundsException("Row $position of ${getItemCount()}")
    }

    override fun getPosition(item: Item<*>): Int {
        var start = 0
        for (i in 0 until getGroupCount()) {
            val group = getGroup(i)
            val position = group.getPosition(item)
            if (position >= 0) return start + position
            start += group.getItemCount()
        }
        return -1
    }

    /** Rows ahead of [group], or -1 when it is not one of the children shown now. */
    fun getItemCountBeforeGroup(group: Group): Int {
        var start = 0
        for (i in 0 until getGroupCount()) {
            val child = getGroup(i)
            if (child === group) return start
            start += child.getItemCount()
        }
        return -1
    }

    override fun registerGroupDataObserver(observer: GroupDataObserver) {
        if (observer !in observers) observers.add(observer)
    }

    override fun unregisterGroupDataObserver(observer: GroupDataObserver) {
        observers.remove(observer)
    }

    // Changes from a child are passed up with positions moved past the rows before it; a hidden child's are dropped.
    override fun onItemRangeChanged(group: Group, positionStart: Int, itemCount: Int, payload: Any?) {
        getItemCountBeforeGroup(group).takeIf { it >= 0 }?.let { notifyItemRangeChanged(it + positionStart, itemCount, payload) }
    }

    override fun onItemRangeInserted(group: Group, positionStart: Int, itemCount: Int) {
        getItemCountBeforeGroup(group).takeIf { it >= 0 }?.let { notifyItemRangeInserted(it + positionStart, itemCount) }
    }

    override fun onItemRangeRemoved(group: Group, positionStart: Int, itemCount: Int) {
        getItemCountBeforeGroup(group).takeIf { it >= 0 }?.let { notifyItemRangeRemoved(it + positionStart, itemCount) }
    }

    override fun onItemMoved(group: Group, fromPosition: Int, toPosition: Int) {
        getItemCountBeforeGroup(group).takeIf { it >= 0 }?.let { notifyItemMoved(it + fromPosition, it + toPosition) }
    }

    fun notifyItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any? = null) =
        observers.toList().forEach { it.onItemRangeChanged(this, positionStart, itemCount, payload) }

    fun notifyItemRangeInserted(positionStart: Int, itemCount: Int) =
        observers.toList().forEach { it.onItemRangeInserted(this, positionStart, itemCount) }

    fun notifyItemRangeRemoved(positionStart: Int, itemCount: Int) =
        observers.toList().forEach { it.onItemRangeRemoved(this, positionStart, itemCount) }

    fun notifyItemMoved(fromPosition: Int, toPosition: Int) =
        observers.toList().forEach { it.onItemMoved(this, fromPosition, toPosition) }

    /** Asks the adapter to bind every row of this group again. */
    fun notifyChanged() = notifyItemRangeChanged(0, getItemCount())
}
