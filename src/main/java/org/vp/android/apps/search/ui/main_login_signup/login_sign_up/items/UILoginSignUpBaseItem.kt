/*
 * Base for login and sign-up list items that paints each row with its cell's background color.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items

import android.graphics.Color
import android.view.View
import com.xwray.groupie.GroupieViewHolder
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items.UISettingsBaseItem

abstract class UILoginSignUpBaseItem(cell: CELLS? = null) : UISettingsBaseItem(cell) {

  /**
   * A null cell or bg leaves the background untouched; an unparsable bg makes Color.parseColor
   * throw.
   */
  fun setup(viewHolder: GroupieViewHolder, rootView: View) {
    this.cell?.let {
      it.bg?.let { bg ->
        rootView.setBackgroundColor(Color.parseColor(bg))
      }
    }
  }
}
