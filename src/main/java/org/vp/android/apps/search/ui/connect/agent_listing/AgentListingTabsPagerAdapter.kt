/*
 * Feeds a ViewPager2 with a fixed set of three tab pages, each taken from the caller-supplied
 * fragment list and tied to the given lifecycle owner's lifecycle.
 */
package org.vp.android.apps.search.ui.connect.agent_listing

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter

class AgentListingTabsPagerAdapter(
    fragmentManager: FragmentManager,
    var listFragments: List<Fragment>,
    lifecycleOwner: LifecycleOwner
) : FragmentStateAdapter(fragmentManager, lifecycleOwner.lifecycle) {
    private val listItemIds: MutableList<Long> = mutableListOf(1, 2, 3)


    /**
     * The page count is the constant 3, not listFragments.size, so the list must hold at least
     * three fragments.
     */
    override fun getItemCount() = NUM_ITEMS

    override fun createFragment(position: Int): Fragment {
        // Returns the instance stored in the list at that index; an index past the list's end
        // throws.
        return listFragments[position]
    }

    companion object {
        private const val NUM_ITEMS = 3
    }
}
