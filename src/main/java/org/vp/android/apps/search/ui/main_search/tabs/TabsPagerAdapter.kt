/*
 * Feeds a ViewPager2 with fragments taken from a caller-supplied list, while always reporting
 * exactly five pages no matter how long that list is.
 */
package org.vp.android.apps.search.ui.main_search.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter

class TabsPagerAdapter(
    fragmentManager: FragmentManager,
    var listFragments: List<Fragment>,
    lifecycleOwner: LifecycleOwner
) : FragmentStateAdapter(fragmentManager, lifecycleOwner.lifecycle) {

    private val listItemIds =
        mutableListOf<Long>().apply {
            add(1)
            add(2)
            add(3)
            add(4)
            add(5)
        }

    companion object {
        private const val NUM_ITEMS = 5
    }

    override fun getItemCount(): Int = NUM_ITEMS

    /**
     * Positions run from 0 to 4, so listFragments needs at least five entries. Each page is the
     * fragment stored at that index.
     */
    override fun createFragment(position: Int) = listFragments[position]
}
