// Stand-in for the Groupie library (com.xwray.groupie; not served by Maven Central), written from the app's calls.
package com.xwray.groupie

import android.view.View

/** Called with the item of a row whose view was clicked. */
fun interface OnItemClickListener {
    fun onItemClick(item: Item<GroupieViewHolder>, view: View)
}
