// Stand-in for the Groupie library (com.xwray.groupie; not served by Maven Central), written from the app's calls.
package com.xwray.groupie

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holds the row view inflated for an [Item]. */
open class GroupieViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /** The item bound to this row now, or null once the row is recycled. */
    var item: Item<*>? = null
        internal set
}
