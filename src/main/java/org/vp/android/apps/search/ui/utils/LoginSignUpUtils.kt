/*
 * Turns a login cells response into an ordered list of UI items for the login or sign-up screen.
 * Each public method takes the matching section's cells and passes every cell to one shared
 * mapper, tagging it with the screen mode. The mapper chooses an item type from the cell's n
 * value. Cells it cannot map are dropped, so the output keeps the server order minus the skipped
 * cells.
 */
package org.vp.android.apps.search.ui.utils

import org.vp.android.apps.search.data.model.response.login_sign_up.login_cells.LoginCellsResponse
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.LoginSignUpEnum
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UILoginSignUpBaseItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPExpandableTextViewTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPReadOnlyTextPickerItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleImageItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleValueEditTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPStatelessSegmentedControlItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPTwoValueEditTableViewItem

class LoginSignUpUtils {

    /**
     * Returns an empty list when LOGINCELLS or its CELLS is null. checkedItemId reaches only the
     * segmented control items.
     */
    fun convertLoginCellsToItems(loginCellsResponse: LoginCellsResponse, checkedItemId: Int): List<UILoginSignUpBaseItem> {
        val items = ArrayList<UILoginSignUpBaseItem>()
        loginCellsResponse.LOGINCELLS?.CELLS?.let { cells ->
            cells.forEach { cell ->
                cellToItem(cell, checkedItemId, LoginSignUpEnum.isLogin)?.let {
                    items.add(it)
                }
            }
        }
        return items
    }

    fun convertSignUpCellsToItems(loginCellsResponse: LoginCellsResponse, checkedItemId: Int): List<UILoginSignUpBaseItem> {
        val items = ArrayList<UILoginSignUpBaseItem>()
        // Null entries in the registration cells are removed before mapping, so cellToItem always
        // gets a non-null cell.
        loginCellsResponse.REGISTRATIONCELLS?.CELLS?.filterNotNull()?.let { cells ->
            cells.forEach { cell ->
                cellToItem(cell, checkedItemId, LoginSignUpEnum.isSignUp)?.let {
                    items.add(it)
                }
            }
        }
        return items
    }

    /**
     * Returns null, and so drops the cell, when n is null or matches none of the companion
     * constants. Image and button items are built without the login or sign-up mode.
     */
    private fun cellToItem(cell: CELLS, checkedItemId: Int, loginSignUpEnum: LoginSignUpEnum): UILoginSignUpBaseItem? {
        return when (cell.n ?: return null) {
            VPSingleValueEditTableViewCell -> UIVPSingleValueEditTableViewItem(cell, loginSignUpEnum)
            VPTwoValueEditTableViewCell -> UIVPTwoValueEditTableViewItem(cell, loginSignUpEnum)
            VPStatelessSegmentedControlCell -> UIVPStatelessSegmentedControlItem(cell, checkedItemId, loginSignUpEnum)
            // The picker is kept only when ch is positive, with null counted as 0. For example, ch
            // of 2 gives an item, while 0 or null drops the cell.
            VPReadOnlyTextPickerCell -> if ((cell.ch?.toDouble() ?: 0.toDouble()) > 0) UIVPReadOnlyTextPickerItem(cell, loginSignUpEnum) else null
            VPSingleImageCell -> UIVPSingleImageItem(cell)
            VPSingleButtonTableViewCell -> UIVPSingleButtonTableViewItem(cell)
            VPExpandableTextViewTableViewCell -> UIVPExpandableTextViewTableViewItem(cell, loginSignUpEnum)
            else -> null
        }
    }

    /**
     * These are the exact n strings that cellToItem matches, so each must stay identical to the
     * value the response sends.
     */
    companion object {
        const val VPSingleValueEditTableViewCell = "VPSingleValueEditTableViewCell"
        const val VPTwoValueEditTableViewCell = "VPTwoValueEditTableViewCell"
        const val VPStatelessSegmentedControlCell = "VPStatelessSegmentedControlCell"
        const val VPReadOnlyTextPickerCell = "VPReadOnlyTextPickerCell"
        const val VPSingleImageCell = "VPSingleImageCell"
        const val VPSingleButtonTableViewCell = "VPSingleButtonTableViewCell"
        const val VPExpandableTextViewTableViewCell = "VPExpandableTextViewTableViewCell"
    }

}
