/*
 * Offers the two gallery navigation actions by delegating to GalleryXmlDirections. The full-screen
 * action passes imageUrl and imagePath through unchanged, and either may be null.
 */
package org.vp.android.apps.search.ui.main_search.image_gallery

import androidx.navigation.NavDirections
import org.vp.android.apps.search.GalleryXmlDirections

public class ImageGalleryFragmentDirections private constructor() {
  public companion object {
    public fun actionToImageGalleryFragment(): NavDirections =
        GalleryXmlDirections.actionToImageGalleryFragment()

    public fun actionToImageGalleryFullScreenFragment(imageUrl: String?, imagePath: String?):
        NavDirections = GalleryXmlDirections.actionToImageGalleryFullScreenFragment(imageUrl, imagePath)
  }
}
