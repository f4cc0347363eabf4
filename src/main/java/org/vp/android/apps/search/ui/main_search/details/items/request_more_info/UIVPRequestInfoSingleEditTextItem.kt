/*
 * Shows one single-line text field in the request-more-info form and reports each edit as a
 * ClickedAction through the callback passed to the base item. On bind it restores the text this
 * item last held, sets the hint from the cell's getPH1, and attaches a fresh TextWatcher. The
 * watcher is kept in the view's tag so that the next bind of a recycled view can remove it first.
 * The itemData flags choose whether an edit is sent as a first name, last name or email address
 * change.
 */
package org.vp.android.apps.search.ui.main_search.details.items.request_more_info

import android.text.Editable
import android.text.TextWatcher

import com.xwray.groupie.GroupieViewHolder

import kotlinx.android.synthetic.main.item_vp_single_line_edit_text.view.*

import org.vp.android.apps.search.R
import org.vp.android.apps.search.ui.main_search.details.items.UIPropertyDetailsBaseItem
import org.vp.android.apps.search.ui.main_search.details.items.click_action.ClickedAction
import org.vp.android.apps.search.ui.utils.PropertyDetailsUtils

class UIVPRequestInfoSingleEditTextItem(
    val itemData: PropertyDetailsUtils.CellItemData.SendMeInfoEditTextData,
    onItemClicked: (ClickedAction) -> Unit
) : UIPropertyDetailsBaseItem(itemData, onItemClicked) {

    override fun getLayout(): Int {
        return R.layout.item_vp_single_line_edit_text
    }

    /**
     * Holds the most recent action sent from this item; it stays none until the first text change.
     */
    var clickedAction: ClickedAction = ClickedAction.none
    /**
     * The typed text lives in the item rather than the view, so a recycled view bound to this item
     * again shows what was typed.
     */
    private var enteredText: String = ""
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {


        val rootLayout = viewHolder.itemView.rootLayout
        super.setup(viewHolder, rootLayout)

        // Removing the previous watcher before setText matters because that watcher may belong to
        // another item that used this view; left attached, it would write that item's text and
        // send actions with its itemData.
        val txtText = viewHolder.itemView.txtText
        (txtText.tag as? TextWatcher)?.let { txtText.removeTextChangedListener(it) }
        // The text is restored before the new watcher is attached, so restoring it sends no change
        // action.
        txtText.setText(enteredText)
        // The hint falls back to an empty string when the cell or its placeholder is null.
        txtText.hint = itemData.cell?.getPH1().orEmpty()

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Reports the edited value as the field this item stands for
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing "Ann" into a first-name field stores "Ann" here and sends
                // RequestInfoFirstNameChanged("Ann").
                enteredText = text?.toString().orEmpty()
                // The flags are checked in order and only the first true one sends an action; if
                // none is set, the text is stored but nothing is reported.
                if (itemData.isFirstName) {
                    clickedAction = ClickedAction.RequestInfoFirstNameChanged(text?.toString().orEmpty())
                    // Attaching itemData tells the receiver which cell the value came from.
                    clickedAction.baseItemData = itemData
                    onItemClick.invoke(clickedAction)
                } else if (itemData.isLastName) {
                    clickedAction = ClickedAction.RequestInfoLastNameChanged(text?.toString().orEmpty())
                    clickedAction.baseItemData = itemData
                    onItemClick.invoke(clickedAction)
                } else if (itemData.isEmailAddress) {
                    clickedAction = ClickedAction.RequestInfoEmailAddressChanged(text?.toString().orEmpty())
                    clickedAction.baseItemData = itemData
                    onItemClick.invoke(clickedAction)
                }
            }
        }
        // The tag is what the next bind reads to find and remove this watcher.
        txtText.addTextChangedListener(textWatcher)
        txtText.tag = textWatcher


    }
}
