/*
 * Routes the settings list's row events into the fragment's view model. Edit rows signal through
 * performClick with a clickedAction that is set only during that call, so each branch reads the
 * item's action at once and ignores none. Text edits go into view-model fields and into maps keyed
 * by cell id. Deletions and new rows go through view-model calls. A phone deletion observes its
 * result once, while an address deletion records the cell on the fragment and sends the request.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings

import android.view.View
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.OnItemClickListener
import org.vp.android.apps.search.MyaccountXmlDirections
import org.vp.android.apps.search.data.model.request.contact.DeleteAddressRequest
import org.vp.android.apps.search.ui.base.observeOnce
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleValueEditTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items.UIVPCMAddRowItem
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items.UIVPCMAddressEditItem
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items.UIVPCMLabelValueEditItem

/**
 * The settings list's item handler: keeps the edited name, phones and addresses in the view model,
 * adds phone and address rows, deletes them, and starts the password change and the logout.
 */
class SetupRecyclerViewListener(val fragment: SettingsFragment) : OnItemClickListener {

    override fun onItemClick(item: Item<GroupieViewHolder>, view: View) {
        val viewModel = fragment.myAccountViewModel
        when (item) {
            is UIVPSingleValueEditTableViewItem -> {
                // Any other action, including none from a plain tap on the row, ends handling
                // here.
                val action = item.clickedAction as? UIVPSingleValueEditTableViewItem.ClickedAction.textChanged ?: return
                // A cell with neither the first-name nor the last-name key changes nothing; a cell
                // with both sets only the first name.
                when {
                    item.cell?.keys?.CC_FIRSTNAME != null -> viewModel.firstName = action.text
                    item.cell?.keys?.CC_LASTNAME != null -> viewModel.lastName = action.text
                }
            }
            is UIVPCMLabelValueEditItem -> {
                val cell = item.cell ?: return
                when (val action = item.clickedAction) {
                    is UIVPCMLabelValueEditItem.ClickedAction.valueChanged ->
                        viewModel.mapEditedPhones[cell.id.orEmpty()] = action.text
                    // RemoveItemObserver receives this listener and the row, and is attached with
                    // observeOnce to the fragment's view lifecycle, so it handles a single result.
                    UIVPCMLabelValueEditItem.ClickedAction.deleteClicked ->
                        viewModel.removePhoneFromResponse(cell)
                            .observeOnce(fragment.viewLifecycleOwner, RemoveItemObserver<Unit>(this, item))
                    else -> {}
                }
            }
            is UIVPCMAddressEditItem -> {
                val cell = item.cell ?: return
                when (val action = item.clickedAction) {
                    is UIVPCMAddressEditItem.ClickedAction.addressChanged ->
                        viewModel.mapEditedAddresses[cell.id.orEmpty()] = action.value
                    UIVPCMAddressEditItem.ClickedAction.deleteClicked -> {
                        // DeletedAddressObserver drops this cell from the list once the server
                        // confirms.
                        fragment.deletedItemCell = cell
                        // Sends the address key and the logged-in contact; with no logged-in user
                        // the contact passed is null.
                        viewModel.deleteAddress(DeleteAddressRequest(cell.CADDR_CD_ADDRESS, viewModel.loggedInUserData?.cd_Contact))
                    }
                    else -> {}
                }
            }
            is UIVPCMAddRowItem -> when (item.cell?.ea) {
                "addAddress:" -> viewModel.addAddressCell()
                "addPhone:" -> viewModel.addPhoneCell()
            }
            is UIVPSingleButtonTableViewItem -> {
                // Only the clicked state counts; any other clickAction value is ignored.
                if (item.clickAction != UIVPSingleButtonTableViewItem.ClickAction.clicked) return
                // The cell's BA string chooses the step, and an unknown string does nothing.
                when (item.cell?.BA) {
                    "launchChangePassword:" ->
                        fragment.findNavController().navigate(MyaccountXmlDirections.actionToChangePasswordFragment(null, null))
                    "logoutClicked:" -> viewModel.logout()
                }
            }
        }
    }
}
