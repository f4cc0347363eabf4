/*
 * Holds the nullable token and mode handed to the change-password bottom sheet, turning them into
 * a Bundle and back under the same two keys "token" and "mode".
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings

import android.os.Bundle
import androidx.navigation.NavArgs

data class ChangePasswordBottomSheetFragmentArgs(val token: String?, val mode: String?) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("token", this.token)
    result.putString("mode", this.mode)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ChangePasswordBottomSheetFragmentArgs {
      bundle.setClassLoader(ChangePasswordBottomSheetFragmentArgs::class.java.classLoader)
      // Only an absent key throws: a key stored with a null value passes containsKey, and
      // getString then yields null.
      val __token : String?
      if (bundle.containsKey("token")) {
        __token = bundle.getString("token")
      } else {
        throw IllegalArgumentException("Required argument \"token\" is missing and does not have an android:defaultValue")
      }
      val __mode : String?
      if (bundle.containsKey("mode")) {
        __mode = bundle.getString("mode")
      } else {
        throw IllegalArgumentException("Required argument \"mode\" is missing and does not have an android:defaultValue")
      }
      return ChangePasswordBottomSheetFragmentArgs(__token, __mode)
    }
  }
}
