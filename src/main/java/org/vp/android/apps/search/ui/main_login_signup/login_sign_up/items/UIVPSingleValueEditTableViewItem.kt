/*
 * Binds one text field of the login, sign-up or settings list to a server cell. Binding picks the
 * hint, input type and enabled state from the cell, fills the text, and then attaches a watcher.
 * Each edit is written through setValue and passed to the adapter's OnItemClickListener by setting
 * clickedAction, calling performClick on the row and resetting the action. The listener must read
 * clickedAction inside its click handler, because the action is none again once performClick
 * returns.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.GroupieViewHolder
import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

/**
 * One edit field. In the login and sign-up sheet the text goes straight into the shared request;
 * every change is also reported to the adapter's click listener as [ClickedAction.textChanged].
 */
class UIVPSingleValueEditTableViewItem(cell: CELLS, val isSettings: LoginSignUpEnum) :
    UIBaseValueEditableItem(cell, isSettings) {

    sealed class ClickedAction {
        class textChanged(val text: String) : ClickedAction()
        object none : ClickedAction()
    }

    var clickedAction: ClickedAction = ClickedAction.none

    override fun getLayout(): Int = R.layout.vp_single_value_edit_table_view_cell

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView
        super.setup(viewHolder, view.findViewById<LinearLayout>(R.id.rootLayout))
        val cell = this.cell ?: return
        val layoutValue = view.findViewById<TextInputLayout>(R.id.layoutValue)
        val txtValue = view.findViewById<TextInputEditText>(R.id.txtValue)

        // A recycled row still carries the watcher of the item bound before.
        (txtValue.tag as? TextWatcher)?.let { txtValue.removeTextChangedListener(it) }

        // The PH1 placeholder wins when it is valid; otherwise the label l is used, and a null
        // label leaves no hint.
        layoutValue.hint = if (StringHelper.isStringValid(cell.PH1)) cell.PH1 else cell.l?.toString()
        txtValue.inputType = when {
            // The branches are checked in order, so a cell with both a password key and an email
            // key gets the password type.
            cell.keys?.CC_PASSWORD != null || cell.keys?.CC_PASSWORD2 != null ->
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            cell.keys?.CE_EMAIL != null -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            cell.keys?.CPHONE_PHONENUM != null -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT
        }
        // Only the exact string YES disables the field; null or any other value leaves it
        // editable.
        txtValue.isEnabled = cell.disabled != "YES"

        if (isSettings == LoginSignUpEnum.isLogin || isSettings == LoginSignUpEnum.isSignUp) {
            // Cleared first, so the previous item's text does not stay if populateValue leaves the
            // field untouched.
            txtValue.setText("")
            populateValue(cell, txtValue)
        } else {
            // Outside login and sign-up, the field shows the cell's own value v.
            txtValue.setText(cell.v)
        }

        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                setValue(cell, text)
                clickedAction = ClickedAction.textChanged(text)
                view.performClick()
                clickedAction = ClickedAction.none
            }
        }
        // The watcher is added only after the text is set, so filling the field during binding is
        // not reported as an edit.
        txtValue.addTextChangedListener(watcher)
        // Storing the watcher in the tag lets the next bind of this view find it and remove it.
        txtValue.tag = watcher
    }
}
