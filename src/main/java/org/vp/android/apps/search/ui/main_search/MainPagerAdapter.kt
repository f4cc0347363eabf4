/*
 * Serves ViewPager2 pages from a caller-owned fragment list and gives each page a stable id.
 * updateFragment swaps in a fragment with a new id, so the adapter rebuilds that page.
 */
package org.vp.android.apps.search.ui.main_search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter

class MainPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycleOwner: LifecycleOwner,
    private val listFragments: MutableList<Fragment>
) : FragmentStateAdapter(fragmentManager, lifecycleOwner.lifecycle) {

    companion object {
        private const val NUM_ITEMS = 3 // Number of fragments
    }

    private val listItemIds = mutableListOf(10L, 20L, 30L)

    override fun getItemCount(): Int {
        // Fixed at three, so listFragments needs at least three entries.
        return NUM_ITEMS
    }

    override fun createFragment(position: Int): Fragment {
        return listFragments[position]
    }

    override fun getItemId(position: Int): Long = listItemIds[position]

    override fun containsItem(itemId: Long): Boolean = listItemIds.contains(itemId)

    fun updateFragment(fragment: Fragment, position: Int) {
        listFragments[position] = fragment
        // Ids 10, 20, 30 with position 1 replaced become 10, 31, 30, and containsItem(20) turns
        // false.
        listItemIds[position] = (listItemIds.maxOrNull() ?: 0L) + 1
        notifyItemChanged(position)
    }

    fun getFragment(position: Int): Fragment {
        return listFragments[position]
    }
}
