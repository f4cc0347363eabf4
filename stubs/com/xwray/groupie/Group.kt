// Stand-in for the Groupie library (com.xwray.groupie; not served by Maven Central), written from the app's calls.
package com.xwray.groupie

/** A run of adapter rows: one [Item] is one row, a nested group is the rows of its children in order. */
interface Group {
    fun getItemCount(): Int
    fun getItem(position: Int): Item<*>
    /** The row of [item] inside this group, or -1 when the group does not hold it. */
    fun getPosition(item: Item<*>): Int
    fun registerGroupDataObserver(observer: GroupDataObserver)
    fun unregisterGroupDataObserver(observer: GroupDataObserver)
}

/** Told of row changes in a group, with positions counted inside that group. */
interface GroupDataObserver {
    fun onItemRangeChanged(group: Group, positionStart: Int, itemCount: Int, payload: Any?)
    fun onItemRangeInserted(group: Group, positionStart: Int, itemCount: Int)
    fun onItemRangeRemoved(group: Group, positionStart: Int, itemCount: Int)
    fun onItemMoved(group: Group, fromPosition: Int, toPosition: Int)
}
