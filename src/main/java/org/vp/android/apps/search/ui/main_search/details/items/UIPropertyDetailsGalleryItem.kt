/*
 * Renders a photo gallery row: bind fills a ViewPager2 with a GalleryPhotoPagerAdapter over the
 * cell's image list and keeps an "n of total Photos" counter in step with the selected page. Taps
 * on the collection icon go to onItemClick as ivCollectionsClicked carrying this cell's data. The
 * page callback is stored in the pager's tag, so a rebound view holder can unregister the callback
 * left by its earlier bind.
 */
package org.vp.android.apps.search.ui.main_search.details.items

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2

import com.xwray.groupie.GroupieViewHolder

import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.propertyDetails.PropertyDetailsResponse
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.main_search.tabs.gallery.GalleryPhotoPagerAdapter
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIPropertyDetailsGalleryItem(
    val detailsResponse: PropertyDetailsResponse,
    val itemData: PropertyDetailsUtils.CellItemData.Gallery,
    val fragmentManager: FragmentManager,
    val lifecycleOwner: LifecycleOwner,
    onItemClick:(ClickedAction) -> Unit
    ) : UIPropertyDetailsBaseItem(
    itemData, onItemClick
) {
    override fun getLayout(): Int {
        return R.layout.item_property_details_gallery
    }

    var clickedAction: ClickedAction = ClickedAction.none

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val rootView = viewHolder.itemView.findViewById<RelativeLayout>(R.id.rootLayout)
        super.setup(viewHolder, rootView)
        val photoPagerAdapter = GalleryPhotoPagerAdapter(fragmentManager, lifecycleOwner, itemData.listImages, {})
        viewHolder.itemView.findViewById<ViewPager2>(R.id.viewPager2).adapter = photoPagerAdapter
        // Views are recycled, so a callback from an earlier bind would otherwise keep writing to
        // this counter as well. The tag keyed by R.id.viewPager2 holds the last registered
        // callback so it can be removed.
        val viewPager2 = viewHolder.itemView.findViewById<ViewPager2>(R.id.viewPager2)
        (viewPager2.getTag(R.id.viewPager2) as? ViewPager2.OnPageChangeCallback)?.let { viewPager2.unregisterOnPageChangeCallback(it) }
        val pageCallback = object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Example: page index 2 with 5 entries in IMAGES shows "3 of 5 Photos". The total
                // comes from the response's IMAGES, not from listImages, and is 0 when IMAGES is
                // null.
                viewHolder.itemView.findViewById<TextView>(R.id.tvNumPhotos).text = "${position + 1} of ${detailsResponse.IMAGES?.size ?: 0} Photos"
            }
        }
        viewPager2.registerOnPageChangeCallback(pageCallback)
        viewPager2.setTag(R.id.viewPager2, pageCallback)

        viewHolder.itemView.findViewById<ImageView>(R.id.ivImageCollection).setOnClickListener {
            // baseItemData is set just before the callback, so the receiver gets this gallery cell
            // with the action.
            clickedAction = ClickedAction.ivCollectionsClicked
            clickedAction.baseItemData = itemData
            onItemClick.invoke(clickedAction)
        }
    }
}
