/*
 * Binds an address row with four edit fields and a delete button. After the fields are filled from
 * the cell, each one gets a watcher that rebuilds an EditedAddressValue from the current text of
 * all four fields plus the cell's address key. One keystroke therefore reports the full address.
 * report passes an action to the click listener by setting clickedAction, calling performClick on
 * the row and resetting the action to none, so the listener must read it during that call.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.xwray.groupie.GroupieViewHolder
import org.vp.android.apps.search.R
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.EditedAddressValue

/**
 * An address row: street, city, state and zip. Each edit reports the whole address, and the
 * delete tap is reported too, through [clickedAction].
 */
class UIVPCMAddressEditItem(cell: CELLS) : UISettingsBaseItem(cell) {

    sealed class ClickedAction {
        class addressChanged(val value: EditedAddressValue) : ClickedAction()
        object deleteClicked : ClickedAction()
        object none : ClickedAction()
    }

    var clickedAction: ClickedAction = ClickedAction.none

    override fun getLayout() = R.layout.vp_cm_address_edit_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView
        val address: EditText = view.findViewById(R.id.address)
        val city: EditText = view.findViewById(R.id.city)
        val state: EditText = view.findViewById(R.id.state)
        val zip: EditText = view.findViewById(R.id.zip)
        val fields = listOf(address, city, state, zip)
        // A recycled row still carries the watchers of the item bound before.
        fields.forEach { field -> (field.tag as? TextWatcher)?.let { field.removeTextChangedListener(it) } }

        // A null cell or a null label shows an empty label.
        view.findViewById<TextView>(R.id.label).text = cell?.l?.toString() ?: ""
        address.setText(cell?.address)
        city.setText(cell?.city)
        state.setText(cell?.state)
        zip.setText(cell?.zip)

        // The watchers are attached after setText, so filling the fields during binding is not
        // reported as an edit.
        fields.forEach { field ->
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // The arguments follow EditedAddressValue's constructor: address, state, city,
                    // zip, then the address key. State comes before city here.
                    report(view, ClickedAction.addressChanged(EditedAddressValue(
                        address.text.toString(), state.text.toString(), city.text.toString(),
                        zip.text.toString(), cell?.CADDR_CD_ADDRESS)))
                }
            }
            field.addTextChangedListener(watcher)
            // The tag keeps the watcher, so the next bind can remove it from this field.
            field.tag = watcher
        }
        // The listener is replaced on every bind, so a recycled button reports for the item bound
        // now.
        view.findViewById<ImageView>(R.id.delete_button).setOnClickListener {
            report(view, ClickedAction.deleteClicked)
        }
    }

    private fun report(view: View, action: ClickedAction) {
        clickedAction = action
        view.performClick()
        // Resetting to none keeps a later plain tap on the row from repeating this action.
        clickedAction = ClickedAction.none
    }
}
