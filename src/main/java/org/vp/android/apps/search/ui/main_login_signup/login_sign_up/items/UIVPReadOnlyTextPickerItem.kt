/*
 * Binds one sign-up form cell to a read-only text field whose text, hint and typeface come from
 * the cell. If an agent is already chosen in the shared sign-up request, that agent replaces the
 * cell's value. Taps on the field or its surrounding layout are not handled here. They are passed
 * on to the item's root view, with clickAction set to clicked only for the length of that call.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items

import android.graphics.Typeface
import android.widget.LinearLayout

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.xwray.groupie.GroupieViewHolder

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.utils.login_sign_up.LoginSignUpRequestHelper

class UIVPReadOnlyTextPickerItem(cell: CELLS, val loginSignUpEnum: LoginSignUpEnum) :
    UILoginSignUpBaseItem(cell) {

    /**
     * Lets the root view's click listener tell a tap forwarded from this field (clicked) apart
     * from any other click (none).
     */
    sealed class ClickAction {
        object none : ClickAction()
        object clicked : ClickAction()
    }

    var clickAction: ClickAction = ClickAction.none

    override fun getLayout(): Int {
        return R.layout.vp_read_only_text_picker_item
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView
        val linearLayout: LinearLayout = view.findViewById(R.id.rootLayout)

        super.setup(viewHolder, linearLayout)

        val value: String? = cell?.v
        val propertyName: String? = cell?.PH1
        var fontName: String? = cell?.FN
        val fontSize: Int = cell?.FS?.toInt() ?: 0
        var backgroundColor: String? = cell?.BC

        // The sign-up request is read again on each bind, so a rebind after an agent is picked
        // shows the agent's name. A chosen agent with no full name shows an empty string, not the
        // cell value.
        if (LoginSignUpRequestHelper.getSignUpRequest().agent != null) {
            view.findViewById<TextInputEditText>(R.id.txtSelectAgent).setText(
                // Load Agent Name
                LoginSignUpRequestHelper.getSignUpRequest().agent?.A_FULLNAME ?: ""

            )
        } else {
            view.findViewById<TextInputEditText>(R.id.txtSelectAgent).setText(value)
        }


        if (StringHelper.isStringValid(propertyName)) {
            view.findViewById<TextInputEditText>(R.id.txtSelectAgent).hint = propertyName
        }

        if (StringHelper.isStringValid(fontName)) {
            // The typeface is applied only when the cell also carries a positive font size. A
            // missing FS counts as 0, so a font name on its own changes nothing.
            if (fontSize > 0) {
                view.findViewById<TextInputEditText>(R.id.txtSelectAgent)
                    .setTypeface(Typeface.create(fontName, Typeface.NORMAL))
            }
        }


        // performClick runs the root view's listener synchronously, so that listener sees clicked,
        // and the state is back to none once it returns.
        view.findViewById<TextInputLayout>(R.id.layoutSelectAgent).setOnClickListener {
            clickAction = ClickAction.clicked
            view.performClick()
            clickAction = ClickAction.none
        }

        // The edit text forwards taps the same way, so a tap works whether it lands on the text or
        // on the surrounding layout.
        view.findViewById<TextInputEditText>(R.id.txtSelectAgent).setOnClickListener {
            clickAction = ClickAction.clicked
            view.performClick()
            clickAction = ClickAction.none
        }
    }
}
