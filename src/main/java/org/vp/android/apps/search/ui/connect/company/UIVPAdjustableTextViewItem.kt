/*
 * Binds one editable text cell from a CELLS model. The value goes into the EditText, and a 1dp
 * border is coloured from the cell's background colour, or the default icon tint when only a text
 * colour is given, or light grey otherwise. In connect mode every text change is reported by
 * setting clickedAction to textChanged, performing a click on the row and then resetting it. The
 * attached watcher is kept so that rebind and unbind can detach it before the view is reused.
 */
package org.vp.android.apps.search.ui.connect.company

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.common.helpers.VPUtil
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.LoginSignUpEnum

class UIVPAdjustableTextViewItem(
    private val cell: CELLS,
    private val loginSignUpEnum: LoginSignUpEnum
) : Item<GroupieViewHolder>() {

    sealed class ClickedAction {
        class textChanged(val text: String) : ClickedAction()
        object none : ClickedAction()
    }

    override fun getLayout(): Int = R.layout.vp_adjustable_text_view_cell

    /**
     * Holds textChanged only during the performClick inside onTextChanged; it reads none at any
     * other time.
     */
    var clickedAction: ClickedAction = ClickedAction.none

    /**
     * The watcher this item attached, if any; bind and unbind clear it so at most one is attached
     * at a time.
     */
    private var textWatcher: TextWatcher? = null

    override fun unbind(viewHolder: GroupieViewHolder) {
        // Detaching here stops this item's watcher from firing after Groupie hands the view to
        // another item.
        textWatcher?.let { viewHolder.itemView.findViewById<EditText>(R.id.tv).removeTextChangedListener(it) }
        textWatcher = null
        super.unbind(viewHolder)
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        val v = viewHolder.itemView

        val value = cell.v
        val backgroundColour = cell.bc
        val textColour = cell.tc

        val d = v.findViewById<EditText>(R.id.tv)
        // Removing the watcher before setText keeps the programmatic value from being reported as
        // an edit and stops watchers from stacking on rebind.
        textWatcher?.let { d.removeTextChangedListener(it) }
        textWatcher = null
        d.setText(value)

        // For example, an empty bc with a non-empty tc gives a border in the DEFAULT_ICON_TINT
        // colour, not in tc.
        val bc = when {
            StringHelper.isStringValid(backgroundColour) -> ColorHelper.parseColor(backgroundColour)
            StringHelper.isStringValid(textColour) -> ColorHelper.parseColor(AppDefaults.getInstance().getAppValueAsString("DEFAULT_ICON_TINT"))
            else -> Color.LTGRAY
        }

        val drawbale = v.findViewById<EditText>(R.id.tv).background
        // The stroke is applied only when the layout's background is a GradientDrawable; other
        // backgrounds keep their own border.
        if (drawbale is GradientDrawable) {
            drawbale.setStroke(VPUtil.dpToPx(1, v.context.resources), bc)
        }

        // Outside connect mode no watcher is attached, so edits are never reported.
        if (loginSignUpEnum == LoginSignUpEnum.isConnect) {
            v.findViewById<EditText>(R.id.tv).addTextChangedListener(
                object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {

                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                        // A null sequence is reported as an empty string.
                        clickedAction = ClickedAction.textChanged(s?.toString() ?: "")
                        v.performClick()
                        clickedAction = ClickedAction.none
                    }
                }.also { textWatcher = it }
            )
        }

    }

}
