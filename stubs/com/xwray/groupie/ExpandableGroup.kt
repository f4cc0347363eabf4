// Stand-in for the Groupie library (com.xwray.groupie; not served by Maven Central), written from the app's calls.
package com.xwray.groupie

/** A header group of an [ExpandableGroup]; it is handed the group when the group is made. */
interface ExpandableItem {
    fun setExpandableGroup(expandableGroup: ExpandableGroup)
}

/** A header followed by children that are shown only while [isExpanded]. Starts collapsed. */
class ExpandableGroup(private val header: Group) : NestedGroup() {
    private val children = mutableListOf<Group>()

    init {
        header.registerGroupDataObserver(this)
        (header as? ExpandableItem)?.setExpandableGroup(this)
    }

    var isExpanded = false
        set(value) {
            if (field == value) return
            val childRows = children.sumOf { it.getItemCount() }
            field = value
            if (value) notifyItemRangeInserted(header.getItemCount(), childRows)
            else notifyItemRangeRemoved(header.getItemCount(), childRows)
        }

    fun add(group: Group) {
        val start = getItemCount()
        children.add(group)
        group.registerGroupDataObserver(this)
        if (isExpanded) notifyItemRangeInserted(start, group.getItemCount())
    }

    override fun getGroupCount() = 1 + if (isExpanded) children.size else 0

    override fun getGroup(position: Int) = if (position == 0) header else children[position - 1]
}
