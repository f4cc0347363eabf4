// Stand-in for the Groupie library (com.xwray.groupie; not served by Maven Central), written from the app's calls.
package com.xwray.groupie

import android.view.View

/** One row: inflated from [getLayout] (also its view type) and filled in by [bind]. */
abstract class Item<VH : GroupieViewHolder> : Group {
    private var parentObserver: GroupDataObserver? = null

    abstract fun getLayout(): Int

    abstract fun bind(viewHolder: VH, position: Int)

    /** Called when the row bound last to this item is recycled. */
    open fun unbind(viewHolder: VH) {}

    @Suppress("UNCHECKED_CAST")
    open fun createViewHolder(itemView: View): VH = GroupieViewHolder(itemView) as VH

    override fun getItemCount() = 1

    override fun getItem(position: Int): Item<*> =
        if (position == 0) this else throw IndexOutOfBoundsException("Item has one row, asked for $position")

    override fun getPosition(item: Item<*>) = if (item === this) 0 else -1

    /** An item has one parent; the group or adapter that took it last gets its changes. */
    override fun registerGroupDataObserver(observer: GroupDataObserver) {
        parentObserver = observer
    }

    override fun unregisterGroupDataObserver(observer: GroupDataObserver) {
        if (parentObserver === observer) parentObserver = null
    }

    /** Asks the adapter showing this item to bind its row again. */
    fun notifyChanged(payload: Any? = null) {
        parentObserver?.onItemRangeChanged(this, 0, 1, payload)
    }
}
