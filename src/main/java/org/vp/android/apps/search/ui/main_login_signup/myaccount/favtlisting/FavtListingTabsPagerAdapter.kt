/*
 * Serves prebuilt fragments as ViewPager2 tab pages, tied to the given lifecycle.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.favtlisting

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter

class FavtListingTabsPagerAdapter(
    fragmentManager: FragmentManager,
    listFragments: List<Fragment>,
    lifecycleOwner: LifecycleOwner
) :
    FragmentStateAdapter(fragmentManager, lifecycleOwner.lifecycle) {
    /**
     * Reassigning this changes which fragments later createFragment calls return.
     */
    var listFragments: List<Fragment> = listFragments

    override fun getItemCount(): Int {
        // The count is fixed at 3 whatever the list size. A shorter list throws
        // IndexOutOfBoundsException for the missing positions.
        return NUM_ITEMS
    }

    override fun createFragment(position: Int): Fragment {
        // Returns the list's existing instance rather than building a new fragment.
        return this.listFragments[position]
    }

    companion object {
        private const val NUM_ITEMS = 3
    }
}
