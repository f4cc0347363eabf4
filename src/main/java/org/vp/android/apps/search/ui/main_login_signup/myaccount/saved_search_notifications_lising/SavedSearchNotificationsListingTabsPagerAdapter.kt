/*
 * Serves three fixed pages to a ViewPager2, returning the element of listFragments at each page
 * position. The list therefore needs at least three fragments.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.saved_search_notifications_lising

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter

class SavedSearchNotificationsListingTabsPagerAdapter(
    fragmentManager: FragmentManager,
    var listFragments: List<Fragment>,
    lifecycleOwner: LifecycleOwner,

    ) :
    FragmentStateAdapter(fragmentManager, lifecycleOwner.lifecycle) {

    override fun createFragment(position: Int): Fragment {
        return listFragments[position]
    }

    /**
     * Stays three even if listFragments is shorter, in which case a missing page throws
     * IndexOutOfBoundsException.
     */
    override fun getItemCount(): Int = NUM_ITEMS


    companion object {
        private const val NUM_ITEMS = 3
    }

}
