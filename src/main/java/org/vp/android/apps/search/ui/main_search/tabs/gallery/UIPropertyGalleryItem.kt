/*
 * Binds one property listing into a gallery cell: a favourite icon, a title, an optional coloured
 * overlay label, price text, and a nested photo pager. Both the favourite icon and the photo pages
 * pass their taps on as a click on the whole item view. Before each forwarded click they set
 * clickedAction, and they reset it to none once the click returns, so the item view's click
 * listener can read which part was tapped.
 */
package org.vp.android.apps.search.ui.main_search.tabs.gallery

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import com.xwray.groupie.GroupieViewHolder
import java.util.Locale
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.ui.main_search.model.UIProperty
import org.vp.android.apps.search.ui.main_search.tabs.list.UIBasePropertyItem

class UIPropertyGalleryItem(property: UIProperty, val fragmentManager: FragmentManager): UIBasePropertyItem(property, property.listing){

    /**
     * The three fixed states that clickedAction can hold.
     */
    sealed class ClickedAction {
        object clicked: ClickedAction()
        object addToFavt: ClickedAction()
        object none: ClickedAction()
    }

    // Tells the item's click handler which part was tapped; reset once the click is forwarded
    var clickedAction: ClickedAction = ClickedAction.none

    override fun getLayout() = R.layout.gallery_table_view_cell_r

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val item = viewHolder.itemView
        // Throws if property or its listing is null.
        val listing = property?.listing!!

        // The black icon is set first and replaced only for favourites, so a reused view never
        // keeps the previous row's state. The comparison ignores case, so "YES" also counts.
        item.findViewById<ImageView>(R.id.favoriteIcon).visibility = View.VISIBLE
        item.findViewById<ImageView>(R.id.favoriteIcon).setImageResource(R.drawable.favorite_icon_blk)
        if (this.property.listing?.ISFAVORITE?.lowercase(Locale.ENGLISH) == "yes") {
            item.findViewById<ImageView>(R.id.favoriteIcon).setImageResource(R.drawable.favorite_icon_sel)
        }
        item.findViewById<ImageView>(R.id.favoriteIcon).setOnClickListener {
            clickedAction = ClickedAction.addToFavt
            // performClick runs the item's listener right away, so the flag is still set while
            // that listener runs.
            item.performClick()
            clickedAction = ClickedAction.none
        }

        item.findViewById<TextView>(R.id.line1).text = property.mapTitle

        // The overlay appears only when both the label and the colour are valid, and it is hidden
        // otherwise.
        if (StringHelper.isStringValid(listing.GALLERYOVERLAYLABEL) && StringHelper.isStringValid(listing.GALLERYOVERLAYCOLOR)) {
            val bgColor = ColorHelper.parseColor(listing.GALLERYOVERLAYCOLOR)
            item.findViewById<TextView>(R.id.overlayText).text = listing.GALLERYOVERLAYLABEL
            item.findViewById<TextView>(R.id.overlayText).setBackgroundColor(bgColor)
            item.findViewById<TextView>(R.id.overlayText).visibility = View.VISIBLE
        } else {
            item.findViewById<TextView>(R.id.overlayText).visibility = View.GONE
        }

        // A sold listing shows its sale price and other listings show their listing price. When a
        // priceTracker is valid, it goes on a second line.
        if (property.status == "Sold") {
            if (StringHelper.isStringValid(listing.priceTracker)) {
                item.findViewById<TextView>(R.id.line2).text = "${listing.LSALE_AMT_SALE_PRICE}\n${listing.priceTracker}"
            } else {
                item.findViewById<TextView>(R.id.line2).text = listing.LSALE_AMT_SALE_PRICE
            }
        } else {
            if (StringHelper.isStringValid(listing.priceTracker)) {
                item.findViewById<TextView>(R.id.line2).maxLines = 2
                item.findViewById<TextView>(R.id.line2).text = "${listing.L_LISTING_PRICE}\n${listing.priceTracker}"
            } else {
                item.findViewById<TextView>(R.id.line2).text = listing.L_LISTING_PRICE
            }
        }

        val listFullImages = mutableListOf<String>().also {
            // A missing count gives 0. For example, a count of 3 builds URLs for i = 0, 1 and 2,
            // each made from LP_PHOTO_URL, L_MLS_NUMBER, photoLetter(i) and "x.jpg". A count of
            // zero or less gives the single fixed fallback image.
            val photosNumber = listing.LSEARCH_NO_PHOTOS?.toInt() ?: 0
            if (photosNumber > 0) {
                for (i in 0 until photosNumber) {
                    it.add("https://${listing.LP_PHOTO_URL}${listing.L_MLS_NUMBER}${VPUtil.photoLetter(i)}x.jpg")
                }
            } else {
                it.add("https://www.photohost.example/vp_graphics/nophotoapp.jpg")
            }
        }

        // The item's context must implement LifecycleOwner or this cast throws. Every bind creates
        // a new adapter.
        val photoPagerAdapter = GalleryPhotoPagerAdapter(fragmentManager, item.context as LifecycleOwner, listFullImages) {
            clickedAction = ClickedAction.clicked
            viewHolder.itemView.performClick()
            clickedAction = ClickedAction.none
        }
        item.findViewById<ViewPager2>(R.id.viewPager2).adapter = photoPagerAdapter
    }
}
