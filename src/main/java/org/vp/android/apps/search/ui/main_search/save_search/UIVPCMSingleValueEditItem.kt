/*
 * Shows one editable text value of a CELLS record as a Groupie list row and reports each edit
 * through the row's click. bind fills the EditText from the cell's value, label hint and
 * background colour, then installs a TextWatcher. On every change the watcher sets clickedAction
 * to textChanged, performs a click on the row and then resets clickedAction to none. The click
 * handler must therefore read clickedAction while that click is running.
 */
package org.vp.android.apps.search.ui.main_search.save_search

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

class UIVPCMSingleValueEditItem(private val cell: CELLS) : Item<GroupieViewHolder>() {

  /**
   * Holds textChanged only while the synthetic click runs; at every other time it is none.
   */
  var clickedAction: ClickedAction = ClickedAction.none

  override fun getLayout(): Int = R.layout.vp_cm_single_value_edit_cell

  override fun bind(viewHolder: GroupieViewHolder, position: Int) {
    val itemView = viewHolder.itemView
    val value = cell.v
    val placeHolder = cell.l.toString()
    val backgroundColor = cell.bc
    if (StringHelper.isStringValid(placeHolder)) {
      val textView = itemView.findViewById<EditText>(R.id.value)
      textView.hint = placeHolder
    }

    val editView = itemView.findViewById<EditText>(R.id.value)
    (editView.tag as? TextWatcher)?.let { editView.removeTextChangedListener(it) }
    if (StringHelper.isStringValid(value)) {
      val textView = itemView.findViewById<EditText>(R.id.value)
      textView.setText(value)
    } else {
      editView.setText("")
    }

    if (StringHelper.isStringValid(backgroundColor)) {
      val color = ColorHelper.parseColor(backgroundColor, 0)
      val root = itemView.findViewById<LinearLayout>(R.id.rootLayout)
      root.setBackgroundColor(color)
    }

    val textView = itemView.findViewById<EditText>(R.id.value)
    val watcher =
        object : TextWatcher {
          override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
          override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            clickedAction = ClickedAction.textChanged(s.toString())
            itemView.performClick()
            clickedAction = ClickedAction.none
          }

          override fun afterTextChanged(s: Editable?) {}
        }
    textView.addTextChangedListener(watcher)
    // Kept in the tag so the next bind can find this watcher and remove it.
    textView.tag = watcher
  }

  sealed class ClickedAction {
    object none : ClickedAction()

    class textChanged(val text: String) : ClickedAction()
  }
}
