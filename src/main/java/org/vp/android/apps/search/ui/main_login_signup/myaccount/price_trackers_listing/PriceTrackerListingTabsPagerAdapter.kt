/*
 * Feeds a ViewPager2 exactly three pages from a fragment list the caller supplies. createFragment
 * returns the list entry at the page index, so listFragments must hold at least three fragments.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.price_trackers_listing

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter

class PriceTrackerListingTabsPagerAdapter(
    fragmentManager: FragmentManager,
    var listFragments: List<Fragment>,
    lifecycleOwner: LifecycleOwner,

    ) :
    FragmentStateAdapter(fragmentManager, lifecycleOwner.lifecycle) {

    private val listItemIds = mutableListOf(1L, 2L, 3L)

    override fun createFragment(position: Int): Fragment {
        return listFragments[position]


    }

    /**
     * Fixed at three whatever the size of listFragments; a shorter list throws
     * IndexOutOfBoundsException when a missing page is requested.
     */
    override fun getItemCount(): Int = NUM_ITEMS


    companion object {
        private const val NUM_ITEMS = 3
    }

}
