/*
 * Binds a multi-line text field that reports each edit to the callback as a RequestInfoTextChanged
 * action carrying the current text and itemData. Recycled views keep their listeners, so the
 * watcher added on each bind is stored in the view's tag under R.id.txtText. At the start of the
 * next bind it is removed before the text is reset. Without that removal, setText would fire
 * watchers left from earlier items and report their data.
 */
package org.vp.android.apps.search.ui.main_search.details.items.request_more_info

import android.text.Editable
import android.text.TextWatcher
import com.xwray.groupie.GroupieViewHolder
import kotlinx.android.synthetic.main.item_vp_multi_line_edit_text.view.*
import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIVPRequestInfoMLEditTextItem(
        val itemData: PropertyDetailsUtils.CellItemData.SendMeInfoEditTextData,
        onItemClicked: (ClickedAction) -> Unit
) : UIPropertyDetailsBaseItem(itemData, onItemClicked) {
    override fun getLayout() = R.layout.item_vp_multi_line_edit_text
    var clickedAction: ClickedAction = ClickedAction.none

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        super.setup(viewHolder, itemView.rootLayout)
        (viewHolder.itemView.txtText.getTag(R.id.txtText) as? TextWatcher)?.let {
            viewHolder.itemView.txtText.removeTextChangedListener(it)
        }
        // The text is set while no watcher is attached, so binding reports no change.
        viewHolder.itemView.txtText.setText(itemData.cell?.V1 ?: "")
        val watcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // s is the whole new text, not just the changed range, so the receiver gets the
                // full value on every edit; a null s is sent as an empty string.
                clickedAction = ClickedAction.RequestInfoTextChanged(s?.toString() ?: "")
                clickedAction.baseItemData = itemData
                onItemClick.invoke(clickedAction)
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        }
        viewHolder.itemView.txtText.addTextChangedListener(watcher)
        viewHolder.itemView.txtText.setTag(R.id.txtText, watcher)

    }
}
