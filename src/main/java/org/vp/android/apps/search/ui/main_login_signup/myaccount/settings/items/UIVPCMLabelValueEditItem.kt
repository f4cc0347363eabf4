/*
 * Binds a phone row: a label, an editable number and a delete button. The number is filled from
 * the cell before its watcher is added, so only user edits are reported. Each edit and each delete
 * tap go out through report, which sets clickedAction, triggers the row's click listener with
 * performClick and resets the action to none.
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

/**
 * A phone row: label and number. Edits and the delete tap are reported to the adapter's click
 * listener through [clickedAction].
 */
class UIVPCMLabelValueEditItem(cell: CELLS) : UISettingsBaseItem(cell) {

    sealed class ClickedAction {
        class valueChanged(val text: String) : ClickedAction()
        object deleteClicked : ClickedAction()
        object none : ClickedAction()
    }

    var clickedAction: ClickedAction = ClickedAction.none

    override fun getLayout() = R.layout.vp_cm_label_value_edit_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView
        val value: EditText = view.findViewById(R.id.value)
        // A recycled row still carries the watcher of the item bound before.
        (value.tag as? TextWatcher)?.let { value.removeTextChangedListener(it) }

        // A null cell or a null label shows empty text.
        view.findViewById<TextView>(R.id.label).text = cell?.l?.toString() ?: ""
        // Shows the cell's value v; a null cell gives an empty field.
        value.setText(cell?.v)

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                report(view, ClickedAction.valueChanged(s?.toString() ?: ""))
            }
        }
        value.addTextChangedListener(watcher)
        // The tag keeps this watcher, so the next bind on a recycled view can remove it.
        value.tag = watcher
        view.findViewById<ImageView>(R.id.delete_button).setOnClickListener {
            report(view, ClickedAction.deleteClicked)
        }
    }

    /**
     * The listener sees the action only while performClick runs; after that, clickedAction is none
     * again.
     */
    private fun report(view: View, action: ClickedAction) {
        clickedAction = action
        view.performClick()
        clickedAction = ClickedAction.none
    }
}
