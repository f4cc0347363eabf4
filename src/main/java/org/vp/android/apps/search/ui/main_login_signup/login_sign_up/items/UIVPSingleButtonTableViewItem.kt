/*
 * Binds one cell to a single MaterialButton, taking its title, text colour, background and gravity
 * from the cell's fields. Where colours are missing, it falls back to the app's DEFAULT_ICON_TINT
 * colour. The background is set in two passes, and the later pass wins. Clicks are forwarded to
 * the item's root view, with clickAction set to clicked only while that call runs.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items

import android.graphics.Color
import android.widget.LinearLayout

import com.google.android.material.button.MaterialButton
import com.xwray.groupie.GroupieViewHolder

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.common.helpers.StringHelper
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

class UIVPSingleButtonTableViewItem(cell: CELLS) :
    UILoginSignUpBaseItem(cell) {

    sealed class ClickAction {
        object none : ClickAction()
        object clicked : ClickAction()
    }

    var clickAction: ClickAction = ClickAction.none

    override fun getLayout(): Int {
        return R.layout.vp_single_button_table_view_cell
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val view = viewHolder.itemView
        val linearLayout: LinearLayout = view.findViewById(R.id.rootLayout)

        super.setup(viewHolder, linearLayout)

        val buttonTitle: String? = cell?.BT
        val titleColor: String? = cell?.TC
        val fontColor: String? = cell?.FC
        val backgroundColor: String? = cell?.BC
        val horizontalAlignment: String? = cell?.HA

        // Parsed once per bind and used both as the tinted background and as the fallback text
        // colour.
        val defaultTintColor = ColorHelper.parseColor(
            AppDefaults.getInstance().getAppValueAsString("DEFAULT_ICON_TINT")
        )

        // Set button title
        if (StringHelper.isStringValid(buttonTitle)) {
            view.findViewById<MaterialButton>(R.id.button).text = buttonTitle
        } else {
            // Cleared explicitly so that a button view bound earlier to another cell does not keep
            // that cell's title.
            view.findViewById<MaterialButton>(R.id.button).text = ""
        }

        // Use the default tint as background when a title color is given

        if (StringHelper.isStringValid(titleColor)) {
            // Only whether TC is present matters here. Its value is never parsed, so any valid TC
            // gives the default-tint background.
            view.findViewById<MaterialButton>(R.id.button).setBackgroundColor(defaultTintColor)
        } else {
            view.findViewById<MaterialButton>(R.id.button).setBackgroundColor(Color.TRANSPARENT)
        }

        // Set button font color
        if (StringHelper.isStringValid(fontColor)) {

            val newFontColor = ColorHelper.parseColor(fontColor)

            view.findViewById<MaterialButton>(R.id.button).setTextColor(
                newFontColor
            )
        } else {
            view.findViewById<MaterialButton>(R.id.button).setTextColor(
                defaultTintColor
            )
        }

        // Set button background color
        if (StringHelper.isStringValid(backgroundColor)) {
            // This runs after the title-colour step, so a valid BC overrides it. With both TC and
            // BC set, the button shows BC; with only TC, the default tint; with neither,
            // transparent.
            val newBackgroundColor = ColorHelper.parseColor(backgroundColor)
            view.findViewById<MaterialButton>(R.id.button).setBackgroundColor(
                newBackgroundColor
            )
        }

        // Set horizontal alignment
        if (StringHelper.isStringValid(horizontalAlignment)) {
            // HA goes through StringHelper.intValue, and the result is used directly as the
            // button's gravity flags.
            view.findViewById<MaterialButton>(R.id.button).gravity =
                StringHelper.intValue(horizontalAlignment)
        }

        // Same synchronous forwarding as the other items: the root view's listener sees clicked
        // during performClick, and the state then returns to none.
        view.findViewById<MaterialButton>(R.id.button).setOnClickListener {
            clickAction = ClickAction.clicked
            view.performClick()
            clickAction = ClickAction.none
        }
    }
}
