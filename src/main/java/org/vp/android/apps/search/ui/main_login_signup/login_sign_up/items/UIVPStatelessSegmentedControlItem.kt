/*
 * Renders a two-option segmented control inside a Groupie list row, with one borderless
 * MaterialButton for each string in the cell's SV list. The buttons are built on the first bind
 * and reused after that, while every bind repaints them from checkedItemId. When the user checks a
 * button, the listener stores the group's checked id and asks Groupie to rebind. It then fires a
 * click on the row with clickedAction set to ITEM_CHECKED, so the row's click handler can tell a
 * toggle from an ordinary tap.
 */
package org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items

import android.graphics.Color
import android.util.TypedValue
import android.widget.LinearLayout

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.xwray.groupie.GroupieViewHolder

import org.vp.android.apps.search.R
import org.vp.android.apps.search.common.helpers.AppDefaults
import org.vp.android.apps.search.common.helpers.ColorHelper
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS

import timber.log.Timber

class UIVPStatelessSegmentedControlItem constructor(
    cell:CELLS,
    var checkedItemId: Int,
    val loginSignUpEnum: LoginSignUpEnum
): UILoginSignUpBaseItem(cell){
    /**
     * Kept across binds so the buttons are created once; a null or empty list makes the next bind
     * build them again.
     */
    var listMaterialButtons: MutableList<MaterialButton>? = null
    var viewHolder: GroupieViewHolder? = null
    /**
     * Ids are given by position: SV index 0 gets btnNewAccount and index 1 gets
     * btnExistingAccount.
     */
    val listIds: List<Int> = mutableListOf(
        R.id.btnNewAccount,
        R.id.btnExistingAccount
    )
    private val TAG = UIVPStatelessSegmentedControlItem::class.java.simpleName

    sealed class ClickedAction {
        object ITEM_CHECKED : ClickedAction()
        object NONE : ClickedAction()
    }
    /**
     * Holds ITEM_CHECKED only while the listener's performClick call runs; at all other times it
     * is NONE.
     */
    var clickedAction: ClickedAction = ClickedAction.NONE

    override fun getLayout() = R.layout.vp_stateless_segmented_control_item
    /**
     * Parsed once, when the item is constructed, and shared by every bind.
     */
    val tintColor = ColorHelper.parseColor(
        AppDefaults.getInstance().getAppValueAsString(
            "DEFAULT_ICON_TINT"
        )
    )

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        setup(viewHolder, viewHolder.itemView.findViewById<LinearLayout>(R.id.rootLayout))
        this.viewHolder = viewHolder

        val materialButtonToggleGroup =
            viewHolder.itemView.findViewById<MaterialButtonToggleGroup>(R.id.toggleGroup)
        if (listMaterialButtons.isNullOrEmpty()) {
            listMaterialButtons = mutableListOf()
            for (index in cell?.SV?.indices!!) {
                val materialButton = MaterialButton(
                    viewHolder.itemView.context,
                    null,
                    R.attr.borderlessButtonStyle
                )
                materialButton.text = cell?.SV?.get(index)
                materialButton.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    viewHolder.itemView.context.resources.getDimension(R.dimen._4ssp)
                )
                val permanentPadding =
                    viewHolder.itemView.context.resources.getDimension(R.dimen._5sdp).toInt()
                materialButton.setPadding(
                    permanentPadding,
                    permanentPadding,
                    permanentPadding,
                    permanentPadding
                )
                materialButton.id = listIds[index]
                listMaterialButtons?.add(materialButton)
                materialButtonToggleGroup.addView(materialButton)
            }
        }

        // If checkedItemId is btnExistingAccount, the second button gets a tint background with
        // white text and the first gets a white background with tint text.
        listMaterialButtons?.forEach {
            if (it.id == checkedItemId) {
                it.setBackgroundColor(tintColor)
                it.setTextColor(Color.WHITE)
            } else {
                it.setBackgroundColor(Color.WHITE)
                it.setTextColor(tintColor)
            }
        }

        materialButtonToggleGroup.addOnButtonCheckedListener(buttonCheckedListener)
    }

    // Reports the check to the item's click handler as ITEM_CHECKED, then resets the action
    private val buttonCheckedListener = MaterialButtonToggleGroup.OnButtonCheckedListener { group, checkedId, isChecked ->
        Timber.tag(TAG).v("checkedId : %s", checkedId)
        // Reads the group's current checked button instead of checkedId, so an uncheck event
        // stores whichever button is still checked.
        checkedItemId = group.checkedButtonId
        // Triggers a rebind so the colours follow the new checkedItemId.
        this.notifyChanged()
        clickedAction = ClickedAction.ITEM_CHECKED
        viewHolder?.itemView?.performClick()
        // Reset right after the synchronous click, so later taps on the row read NONE.
        clickedAction = ClickedAction.NONE
    }
}
