/*
 * Feeds a ViewPager2 from a fixed list of prebuilt fragments, so the page count is the list size.
 */
package org.vp.android.apps.search.ui.connect

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter

class ConnectTabsPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycleOwner: LifecycleOwner,
    val listFragments: List<Fragment>,

) : FragmentStateAdapter(
    fragmentManager,
    lifecycleOwner.lifecycle
) {

    override fun getItemCount(): Int {
        return listFragments.size
    }

    override fun createFragment(position: Int): Fragment {
        // The position must be inside the list; the same instance is returned each time.
        return listFragments[position]
    }
}
