/*
 * Holds the two navigation arguments for the full-screen image screen and converts them to and
 * from a Bundle under the keys "imageUrl" and "imagePath". Either value may be null, but
 * fromBundle still requires both keys to be present.
 */
package org.vp.android.apps.search.ui.main_search.image_gallery

import android.os.Bundle
import androidx.navigation.NavArgs

data class ImageGalleryFullScreenFragmentArgs(
    val imageUrl: String?,
    val imagePath: String?,
) : NavArgs {
    fun toBundle(): Bundle {
        val __outBundle = Bundle()
        __outBundle.putString("imageUrl", this.imageUrl)
        __outBundle.putString("imagePath", this.imagePath)
        return __outBundle
    }

    companion object {
        @JvmStatic
        fun fromBundle(__bundle: Bundle): ImageGalleryFullScreenFragmentArgs {
            // The class loader is set on the Bundle before any value is read from it.
            __bundle.setClassLoader(ImageGalleryFullScreenFragmentArgs::class.java.classLoader)
            val __imageUrl : String?
            if (__bundle.containsKey("imageUrl")) {
                __imageUrl = __bundle.getString("imageUrl")
            } else {
                // An absent key throws, but a key stored with a null value is accepted, so
                // toBundle output always round-trips, nulls included.
                throw IllegalArgumentException("Required argument \"imageUrl\" is missing and does not have an android:defaultValue")
            }
            val __imagePath : String?
            if (__bundle.containsKey("imagePath")) {
                __imagePath = __bundle.getString("imagePath")
            } else {
                throw IllegalArgumentException("Required argument \"imagePath\" is missing and does not have an android:defaultValue")
            }
            return ImageGalleryFullScreenFragmentArgs(__imageUrl, __imagePath)
        }
    }
}
