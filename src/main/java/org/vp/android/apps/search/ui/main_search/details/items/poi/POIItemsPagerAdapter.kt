/*
 * Pages through POI entries that are already split into chunks, with one POIItemsGridFragment per
 * inner list, and passes the same click callback to each page. The page count equals the number of
 * chunks, so an empty outer list shows no pages.
 */
package org.vp.android.apps.search.ui.main_search.details.items.poi

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter

class POIItemsPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycleOwner: LifecycleOwner,
    private val listPoiItemsParts: List<List<UIPOIItemData>>,
    val onItemClick: (UIPOIItemData) -> Unit
) : FragmentStateAdapter(fragmentManager, lifecycleOwner.lifecycle) {

    override fun getItemCount(): Int = listPoiItemsParts.size

    override fun createFragment(position: Int): Fragment {
        return POIItemsGridFragment.newInstance(this.listPoiItemsParts[position] , this.onItemClick)
    }
}
