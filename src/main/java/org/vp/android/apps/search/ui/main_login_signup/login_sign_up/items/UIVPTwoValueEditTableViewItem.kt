/*
 * Binds a pair of text fields, first and last name, from one cell. Both fields are cleared, filled
 * through populateValue2, and only then given watchers, so the fill is not reported. Each watcher
 * stores its text through setValue2 with a flag that says which name it holds. It then reports the
 * text by setting clickedAction, calling performClick on the row and resetting the action to none.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.GroupieViewHolder
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

/**
 * First and last name side by side. Sign-up keeps both in the shared request; each change is also
 * reported to the adapter's click listener as first- or last-name changed.
 */
class UIVPTwoValueEditTableViewItem(cell: CELLS, val loginSignUpEnum: LoginSignUpEnum) :
    UIBaseValueEditableItem(cell, loginSignUpEnum) {

    sealed class ClickedAction {
        class firstNameChanged(val text: String) : ClickedAction()
        class lastNameChanged(val text: String) : ClickedAction()
        object none : ClickedAction()
    }

    var clickedAction: ClickedAction = ClickedAction.none

    override fun getLayout(): Int = R.layout.vp_two_value_edit_table_view_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView
        super.setup(viewHolder, view.findViewById<LinearLayout>(R.id.rootLayout))
        val cell = this.cell ?: return
        val txtFirst = view.findViewById<TextInputEditText>(R.id.txtValue1)
        val txtLast = view.findViewById<TextInputEditText>(R.id.txtValue2)

        // A recycled row still carries the watchers of the item bound before.
        (txtFirst.tag as? TextWatcher)?.let { txtFirst.removeTextChangedListener(it) }
        (txtLast.tag as? TextWatcher)?.let { txtLast.removeTextChangedListener(it) }

        // A hint is set only when the cell's PH1 or PH2 is valid; otherwise the layout's current
        // hint stays in place.
        if (StringHelper.isStringValid(cell.PH1)) view.findViewById<TextInputLayout>(R.id.layoutValue1).hint = cell.PH1
        if (StringHelper.isStringValid(cell.PH2)) view.findViewById<TextInputLayout>(R.id.layoutValue2).hint = cell.PH2
        // Cleared first, so a recycled row keeps none of the previous item's names if
        // populateValue2 leaves a field untouched.
        txtFirst.setText("")
        txtLast.setText("")
        populateValue2(cell, txtFirst, txtLast)

        // Each field gets its own watcher, and the flag decides both which half setValue2 writes
        // and which ClickedAction is reported.
        val firstWatcher = watcher(view, cell, true)
        val lastWatcher = watcher(view, cell, false)
        txtFirst.addTextChangedListener(firstWatcher)
        // Each watcher is kept in its field's tag, so the next bind can remove exactly that one.
        txtFirst.tag = firstWatcher
        txtLast.addTextChangedListener(lastWatcher)
        txtLast.tag = lastWatcher
    }

    private fun watcher(view: android.view.View, cell: CELLS, isFirstName: Boolean) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString() ?: ""
            setValue2(cell, text, isFirstName)
            // The action exists only while performClick runs, and the click listener has to read
            // it then. Afterwards it is none again, so a later plain tap on the row carries no
            // name change.
            clickedAction = if (isFirstName) ClickedAction.firstNameChanged(text) else ClickedAction.lastNameChanged(text)
            view.performClick()
            clickedAction = ClickedAction.none
        }
    }
}
