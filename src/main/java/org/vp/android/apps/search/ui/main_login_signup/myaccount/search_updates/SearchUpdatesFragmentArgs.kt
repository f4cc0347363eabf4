/*
 * Carries the search-updates screen's two navigation arguments, daysBack and cdSearchId, to and
 * from a Bundle. toBundle writes both values under their own names. fromBundle rebuilds the
 * object, using 1 for daysBack when that key is absent and throwing IllegalArgumentException when
 * cdSearchId is missing or null.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.search_updates

import android.os.Bundle

import androidx.navigation.NavArgs

data class SearchUpdatesFragmentArgs(
  val daysBack: Int = 1,
  val cdSearchId: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putInt("daysBack", this.daysBack)
    result.putString("cdSearchId", this.cdSearchId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SearchUpdatesFragmentArgs {
      bundle.classLoader = SearchUpdatesFragmentArgs::class.java.classLoader
      val __daysBack : Int
      // containsKey separates a missing key from a stored value, so only an absent daysBack falls
      // back to 1, while a stored 0 is kept.
      if (bundle.containsKey("daysBack")) {
        __daysBack = bundle.getInt("daysBack")
      } else {
        __daysBack = 1
      }
      val __cdSearchId : String?
      if (bundle.containsKey("cdSearchId")) {
        __cdSearchId = bundle.getString("cdSearchId")
        // A key that is present but holds null fails here too, so the constructor always receives
        // a non-null id.
        if (__cdSearchId == null) {
          throw IllegalArgumentException("Argument \"cdSearchId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"cdSearchId\" is missing and does not have an android:defaultValue")
      }
      return SearchUpdatesFragmentArgs(__daysBack, __cdSearchId)
    }
  }
}
