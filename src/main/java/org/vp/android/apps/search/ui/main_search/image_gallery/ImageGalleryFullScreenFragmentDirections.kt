/*
 * Offers the navigation actions available from the full-screen image screen, and each one
 * delegates to GalleryXmlDirections.
 */
package org.vp.android.apps.search.ui.main_search.image_gallery

import androidx.navigation.NavDirections
import org.vp.android.apps.search.GalleryXmlDirections

/**
 * The private constructor means only the companion functions are used.
 */
class ImageGalleryFullScreenFragmentDirections private constructor() {
  companion object {
    fun actionToImageGalleryFragment(): NavDirections = GalleryXmlDirections.actionToImageGalleryFragment()

    /**
     * Both values may be null.
     */
    fun actionToImageGalleryFullScreenFragment(imageUrl: String?, imagePath: String?):
        NavDirections = GalleryXmlDirections.actionToImageGalleryFullScreenFragment(imageUrl, imagePath)
  }
}
