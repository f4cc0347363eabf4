/*
 * Moves the single required collectionCell argument into and out of a Bundle under the key
 * "collectionCell". toBundle stores the cell as Parcelable if its class allows that, and otherwise
 * as Serializable. fromBundle reads the cell back and throws IllegalArgumentException when the key
 * is absent or holds null. Either method throws UnsupportedOperationException when CollectionCell
 * is neither Parcelable nor Serializable.
 */
package org.vp.android.apps.search.ui.collections.slideshow

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable
import org.vp.android.apps.search.data.model.response.collections.cellections_cells.CollectionCell

data class CollectionSlideShowActivityArgs(
  val collectionCell: CollectionCell
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type that implements both interfaces is stored as
    // Parcelable.
    if (Parcelable::class.java.isAssignableFrom(CollectionCell::class.java)) {
      result.putParcelable("collectionCell",  this.collectionCell as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(CollectionCell::class.java)) {
      result.putSerializable("collectionCell",  this.collectionCell as Serializable)
    } else {
      throw UnsupportedOperationException(CollectionCell::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CollectionSlideShowActivityArgs {
      // Setting this class loader lets the bundle rebuild the stored cell from this app's classes.
      bundle.classLoader = CollectionSlideShowActivityArgs::class.java.classLoader
      val __collectionCell : CollectionCell?
      if (bundle.containsKey("collectionCell")) {
        if (Parcelable::class.java.isAssignableFrom(CollectionCell::class.java) ||
            Serializable::class.java.isAssignableFrom(CollectionCell::class.java)) {
          // The nullable cast lets a present key with a null value through, so that case reaches
          // the null check below instead of failing here.
          __collectionCell = bundle.get("collectionCell") as CollectionCell?
        } else {
          throw UnsupportedOperationException(CollectionCell::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__collectionCell == null) {
          throw IllegalArgumentException("Argument \"collectionCell\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"collectionCell\" is missing and does not have an android:defaultValue")
      }
      return CollectionSlideShowActivityArgs(__collectionCell)
    }
  }
}
