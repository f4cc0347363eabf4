/*
 * Shows one photo in the listing pager, saves the same photo to a file through the search view
 * model, and reports the view to lead-booster tracking. bind loads imageUrl twice with Picasso:
 * once into ivPhoto, and once into a Target that hands the bitmap to saveBitmapToFile. It then
 * observes saveBitmapFileState to fill imageFilePath. When AppDefaults enables tracking, it also
 * posts the listing data together with the photo URL. Koin supplies the view model and
 * LeadBoosterUtils lazily.
 */
package org.vp.android.apps.search.ui.main_search.image_gallery

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.model.response.propertyDetails.LEADBOOSTERDATA
import org.vp.android.apps.search.data.utils.LeadBoosterUtils
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

class ImageGalleryItemForPager(
    val imageUrl: String,
    private val LEAD_BOOSTER_DATA: LEADBOOSTERDATA,
    private val lifecycleOwner: LifecycleOwner
) : Item<GroupieViewHolder>(), KoinComponent {

    /**
     * Stays null until a save result arrives after bind, and is set only from Success data.
     */
    var imageFilePath: String? = null
    private val leadBoosterUtils: LeadBoosterUtils by lazy { get<LeadBoosterUtils>() }

    internal val searchViewModel : RSearchViewModel by lazy { get<RSearchViewModel>() }

    /**
     * Held in a field so the same Target stays referenced across binds while Picasso loads. Only a
     * successful load triggers saveBitmapToFile.
     */
    private val target : Target by lazy {
        object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                searchViewModel.saveBitmapToFile(bitmap)
            }

            override fun onBitmapFailed(errorDrawable: Drawable?) {
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

            }
        }
    }

    override fun getLayout(): Int = R.layout.item_gallery_for_pager

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.apply {
            Picasso.with(context)
                .load(imageUrl)
                .placeholder(Globals._LOADING_IMAGE)
                .error(R.drawable.download_error)
                .into(findViewById<ImageView>(R.id.ivPhoto))

            Picasso.with(context)
                .load(imageUrl)
                .placeholder(Globals._LOADING_IMAGE)
                .error(R.drawable.download_error)
                .into(target)

            // Success and Error are read only when showProgress is false, and nothing ties the
            // result to this item's imageUrl.
            searchViewModel.saveBitmapFileState.reObserve(lifecycleOwner) {
                if (!it.showProgress) {
                    it.showSuccess?.peek()?.let {
                        if (it is Result.Success) {
                            imageFilePath = it.data
                        } else if (it is Result.Error) {
                            // Save errors are ignored
                        }
                    }
                }
            }

            // Runs on every bind, so a recycled or rebound page posts the view event again.
            if (AppDefaults.getInstance().usesLeadBoosterTracking()) {
                // The listing map is copied into a mutable map, so adding viewedPhotoURL leaves
                // LEAD_BOOSTER_DATA's own map untouched.
                val map = LEAD_BOOSTER_DATA.toLeadBoosterMap().toMutableMap()
                map["viewedPhotoURL"] = imageUrl
                leadBoosterUtils.postProperty(map, "realestate.viewedListingPhoto")
            }
        }
    }
}
