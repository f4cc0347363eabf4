/*
 * Turns a list of photo URLs into swipeable pages, one GalleryPhotoFragment per URL, and gives
 * every page the same click callback.
 */
package org.vp.android.apps.search.ui.main_search.tabs.gallery

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter

class GalleryPhotoPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycleOwner: LifecycleOwner,
    private val photoUrls: List<String>,
    val onClick:() -> Unit
): FragmentStateAdapter(fragmentManager, lifecycleOwner.lifecycle) {

    override fun getItemCount(): Int {
        return photoUrls.size
    }

    /**
     * Builds a new fragment for each requested position, so the page count and URLs follow
     * photoUrls exactly.
     */
    override fun createFragment(position: Int): Fragment {
        return GalleryPhotoFragment.newInstance(photoUrls[position], onClick)
    }
}
