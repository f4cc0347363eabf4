/*
 * Offers a plain action to the image gallery and a full-screen action whose image URL and image
 * path travel as nullable Bundle strings.
 */
package org.vp.android.apps.search

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class GalleryXmlDirections private constructor() {
    companion object {
        fun actionToImageGalleryFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_to_imageGalleryFragment)

        fun actionToImageGalleryFullScreenFragment(imageUrl: String?, imagePath: String?) : NavDirections =
            ActionToImageGalleryFullScreenFragment(imageUrl,imagePath)
    }

    private data class ActionToImageGalleryFullScreenFragment(
        val imageUrl: String?,
        val imagePath : String?,
        ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_to_imageGalleryFullScreenFragment

        /**
         * Each read builds a new Bundle; a null imageUrl or imagePath is still stored under its
         * key, because putString accepts null values.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("imageUrl",imageUrl)
            }.also {
                it.putString("imagePath",imagePath)

            }
    }

}
