/*
 * Shared base for the property list's Groupie items: it holds an optional UIProperty and
 * PropertyListingCell, and identity depends on the listing's cd_MLS alone.
 */
package org.vp.android.apps.search.ui.main_search.tabs.list

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.vp.android.apps.search.data.model.response.search.PropertyListingCell
import org.vp.android.apps.search.ui.main_search.model.UIProperty

abstract class UIBasePropertyItem(val property: UIProperty? = null, val cell: PropertyListingCell? = null) : Item<GroupieViewHolder>() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UIBasePropertyItem) return false
        // Items whose property is null compare equal to each other, and hashCode gives 0 for them.
        if (property?.listing?.cd_MLS != other?.property?.listing?.cd_MLS) return false
        return true
    }

    override fun hashCode(): Int {
        return property?.listing?.cd_MLS?.hashCode() ?: 0
    }
}
