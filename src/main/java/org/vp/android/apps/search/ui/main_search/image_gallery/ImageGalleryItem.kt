/*
 * Shows one gallery photo in a Groupie list and saves the same photo to a file through the search
 * view model. bind starts two Picasso loads of imageUrl: one into ivPhoto and one into a Target
 * that passes the bitmap to saveBitmapToFile. It then watches saveBitmapFileState on
 * lifecycleOwner to fill imageFilePath. Koin supplies the view model lazily, on first use.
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
import org.vp.android.apps.search.common.helpers.Globals
import org.vp.android.apps.search.data.utils.Result
import org.vp.android.apps.search.ui.base.reObserve
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel

class ImageGalleryItem(
    private val imageUrl: String,
    val position: Int,
    private val lifecycleOwner: LifecycleOwner
) : Item<GroupieViewHolder>(), KoinComponent {

    /**
     * Stays null until a save finishes after bind, and is set only from a Success result; an Error
     * leaves it unchanged.
     */
    var imageFilePath: String? = null

    internal val searchViewModel : RSearchViewModel by lazy { get<RSearchViewModel>() }

    /**
     * Kept in a lazy field so one Target is reused across binds and stays referenced while Picasso
     * loads. Only a loaded bitmap starts a save; the failure and placeholder callbacks do nothing.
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

    override fun getLayout(): Int = R.layout.item_gallery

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

            // A result is read only once showProgress is false. It is not matched to imageUrl, so
            // the stored path is whichever save the state last reports.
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
        }
    }
}
