/*
 * Carries the image gallery's two launch arguments, a string array of images and a title, and
 * converts them to and from a Bundle. toBundle and fromBundle must use the same keys, "listImages"
 * and "title".
 */
package org.vp.android.apps.search.ui.main_search.image_gallery

import android.os.Bundle
import androidx.navigation.NavArgs

data class ImageGalleryActivityArgs(
  val listImages: Array<String>,
  val title: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putStringArray("listImages", this.listImages)
    result.putString("title", this.title)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ImageGalleryActivityArgs {
      // The bundle's class loader is set to this class's loader before any values are read from
      // it.
      bundle.setClassLoader(ImageGalleryActivityArgs::class.java.classLoader)
      val __listImages : Array<String>
      // A missing key and a key holding null give different IllegalArgumentException messages.
      // Both reject the bundle, because neither argument has a default.
      if (bundle.containsKey("listImages")) {
        __listImages = bundle.getStringArray("listImages") ?:
            throw IllegalArgumentException("Argument \"listImages\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"listImages\" is missing and does not have an android:defaultValue")
      }
      val __title : String
      if (bundle.containsKey("title")) {
        __title = bundle.getString("title") ?:
            throw IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.")
      } else {
        throw IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue")
      }
      return ImageGalleryActivityArgs(__listImages, __title)
    }
  }
}
