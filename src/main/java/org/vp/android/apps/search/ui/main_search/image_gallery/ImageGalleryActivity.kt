/*
 * Hosts the image gallery. It copies the image list and title from its launch arguments into the
 * shared RSearchViewModel. It then installs a NavHostFragment built from the gallery graph, and
 * later uses that host to open the full-screen view of one image.
 */
package org.vp.android.apps.search.ui.main_search.image_gallery

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navArgs
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.base.BaseActivity
import org.vp.android.apps.search.ui.main_search.viewmodel.RSearchViewModel
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class ImageGalleryActivity : BaseActivity() {

    val args by navArgs<ImageGalleryActivityArgs>()
    val viewModel by viewModel<RSearchViewModel>()
    var finalHost : NavHostFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_gallery)
        // The view model is filled before setupFragmentHost runs, so the data is already there
        // when the gallery fragments are created. The array is turned into a list for the Gallery
        // cell item.
        viewModel.clickedGalleryItemData = PropertyDetailsUtils.CellItemData.Gallery(args.listImages.toList())
        viewModel.propertyTitleForGallery = args.title
        setupFragmentHost()
    }

    fun setupFragmentHost() {
        finalHost = NavHostFragment.create(R.navigation.gallery)
        finalHost?.let {
            // setPrimaryNavigationFragment makes the host the primary navigation fragment of this
            // fragment manager, so it gets system back presses before the activity does.
            supportFragmentManager.beginTransaction()
                .replace(R.id.galleryNavHostFragment, it)
                .setPrimaryNavigationFragment(it)
                .commit()
        }
    }

    fun navigateToFullScreenFragment(imageUrl : String?, imagePath : String?){
        val action = ImageGalleryFullScreenFragmentDirections
                .actionToImageGalleryFullScreenFragment(imageUrl, imagePath)
        // finalHost stays null until setupFragmentHost runs, so a call made earlier does nothing
        // instead of throwing.
        finalHost?.navController?.let {
            it.navigate(action)
        }
    }
}
