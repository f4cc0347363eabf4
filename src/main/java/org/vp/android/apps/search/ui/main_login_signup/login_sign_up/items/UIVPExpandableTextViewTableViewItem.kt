/*
 * Shows one text cell: bind paints the row background via setup, then sets the label text and
 * typeface from the cell's v, fn and fs fields.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items

import android.graphics.Typeface
import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.synthetic.main.vp_expandable_text_view_table_view_cell.view.*
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

class UIVPExpandableTextViewTableViewItem(
  cell: CELLS,
  val loginSignUpEnum: LoginSignUpEnum
) : UILoginSignUpBaseItem(cell) {

  override fun getLayout() = R.layout.vp_expandable_text_view_table_view_cell

  override fun bind(viewHolder: GroupieViewHolder, position: Int) {
    super.setup(viewHolder, viewHolder.itemView.rootLayout)
    with(viewHolder.itemView) {
      val text = this@UIVPExpandableTextViewTableViewItem.cell?.v
      val fontType = this@UIVPExpandableTextViewTableViewItem.cell?.fn
      // A missing fs becomes 0F, which skips the typeface step below even when fn is set.
      val fontSize = this@UIVPExpandableTextViewTableViewItem.cell?.fs?.toFloat() ?: 0F

      // Invalid text leaves whatever the TextView held before, which matters when the view is
      // reused.
      if (StringHelper.isStringValid(text)) {
        tv.text = text
      }

      if (StringHelper.isStringValid(fontType) && fontSize > 0F) {
        tv.typeface = Typeface.create(fontType, Typeface.NORMAL)
      }
    }
  }
}
