/*
 * Turns parsed server responses for the account, saved-search, notification, contact-details and
 * password screens into lists of list items for display. Each method walks the response's nested
 * cell list and builds a new mutable list in server order, with a null section giving an empty
 * list. Most methods pick the item class from a string type field on each cell. The
 * contact-details path first writes the caller's pending edits back into the response cells, then
 * relies on getCellItem to choose each settings item. No method keeps state between calls.
 */
package org.vp.android.apps.search.ui.utils

import androidx.lifecycle.LifecycleOwner

import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

import java.util.UUID

import org.vp.android.apps.search.data.model.response.app_notifications.FavtNotificationsResponse
import org.vp.android.apps.search.data.model.response.app_notifications.SearchNotificationsResponse
import org.vp.android.apps.search.data.model.response.contact.contact_details.ContactDetailsResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.my_account_cells.MyAccountCellsResponse
import org.vp.android.apps.search.data.model.response.login_sign_up.password_cells.PasswordCellsResponse
import org.vp.android.apps.search.data.model.response.propertyDetails.CELLS
import org.vp.android.apps.search.data.model.response.save_search.saved_search_cells.SavedSearchCellsResponse
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.LoginSignUpEnum
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPExpandableTextViewTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleButtonTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleImageItem
import org.vp.android.apps.search.ui.main_login_signup.login_sign_up.items.UIVPSingleValueEditTableViewItem
import org.vp.android.apps.search.ui.main_login_signup.myaccount.UIMyAccountCellItem
import org.vp.android.apps.search.ui.main_login_signup.myaccount.favt_notifications.UIFavtNotificationItem
import org.vp.android.apps.search.ui.main_login_signup.myaccount.saved_searches.UIVPSavedSearchesItem
import org.vp.android.apps.search.ui.main_login_signup.myaccount.search_notifications.UISearchNotificationItem
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items.UISettingsBaseItem
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items.UIVPCMAddRowItem
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items.UIVPCMAddressEditItem
import org.vp.android.apps.search.ui.main_login_signup.myaccount.settings.items.UIVPCMLabelValueEditItem
import org.vp.android.apps.search.ui.main_login_signup.viewmodel.EditedAddressValue
import org.vp.android.apps.search.ui.main_search.details.items.UIVPEmptyItem

class MyAccountUtils {
    /**
     * Wraps every cell of CONNECTIONCELLS in a UIMyAccountCellItem without looking at its type, so
     * the output has one item per cell.
     */
    fun convertToItems(response: MyAccountCellsResponse): MutableList<UIMyAccountCellItem> {
        val items = mutableListOf<UIMyAccountCellItem>()
        response.CONNECTIONCELLS?.CELLS?.forEach { item ->
            val cellItem = UIMyAccountCellItem(item)
            items.add(cellItem)
        }
        return items
    }

    fun convertSavedSearchCellsResponseToItems(
        response: SavedSearchCellsResponse,
        lifecycleOwner: LifecycleOwner
    ): MutableList<Item<GroupieViewHolder>> {
        val items = mutableListOf<Item<GroupieViewHolder>>()
        // The type name comes from each cell's C field. Only two names are mapped and any other
        // cell is dropped, so the result can be shorter than the cell list. Only saved-search rows
        // receive lifecycleOwner.
        response.SAVEDSEARCHES?.CELLS?.forEach { item ->

            when (item.C) {
                "VPSavedSearchesCell" -> {
                    val cellItem = UIVPSavedSearchesItem(item, lifecycleOwner)
                    items.add(cellItem)
                }
                "VPExpandableTextViewTableViewCell" -> {
                    // Expandable text rows here are tagged isSavedSearch, while the password
                    // screen tags them isSettings.
                    val vpExpandedItem =
                        UIVPExpandableTextViewTableViewItem(item, loginSignUpEnum = LoginSignUpEnum.isSavedSearch)
                    items.add(vpExpandedItem)
                }
                else -> { }
            }


        }
        return items
    }

    fun convertSearchNotificationResponseToItems(response: SearchNotificationsResponse): MutableList<Item<GroupieViewHolder>> {
        val items = mutableListOf<Item<GroupieViewHolder>>()
        response.searchNotifications?.forEach {

            // Elvis binds tighter than the comparison, so each test reads (count ?: 0) > 0 and a
            // missing count counts as 0. A notification is kept when at least one of its five
            // counts is positive. For example, new listings 0 and sold 3 keeps it, while all
            // counts null or 0 drops it.
            if (
                it.MSSN_JSONNEWLISTINGSLIST_COUNT?.toInt() ?: 0 > 0 ||
                it.MSSN_JSONSOLDLIST_COUNT?.toInt() ?: 0 > 0 ||
                it.MSSN_JSONPRICECHANGELIST_COUNT?.toInt() ?: 0 > 0 ||
                it.MSSN_JSONSTATUSCHANGELIST_COUNT?.toInt() ?: 0 > 0 ||
                it.MSSN_JSONOPENHOUSELIST_COUNT?.toInt() ?: 0  > 0
            ) {
                items.add(UISearchNotificationItem(it))
            }
        }
        return items

    }

    fun convertFavtNotificationResponseToItems(response: FavtNotificationsResponse): MutableList<Item<GroupieViewHolder>> {
        val items = mutableListOf<Item<GroupieViewHolder>>()
        // Unlike search notifications, every favourite notification becomes an item with no count
        // filter.
        response.favoriteNotifications?.forEach {

                items.add(UIFavtNotificationItem(it))

        }
        return items

    }

    /**
     * Both maps are keyed by cell id. Matching entries overwrite fields on the response's own cell
     * objects, so the response is changed in place.
     */
    fun convertContactDetailsResponseToItems(
        response: ContactDetailsResponse,
        mapEditedAddresses: MutableMap<String, EditedAddressValue>,
        mapEditedPhones: MutableMap<String, String>
    ): MutableList<UISettingsBaseItem> {
        val items = mutableListOf<UISettingsBaseItem>()
        response.contactInfo?.forEach {
            it.CELLS?.forEach { item ->
                if (item.id == null) {
                    // A cell without an id gets a random UUID stored on the cell. A fresh id
                    // cannot match any map key, so that cell shows server values. If the response
                    // is rebuilt, the cell gets a different id.
                    item.id = UUID.randomUUID().toString()
                }
                // A stored edit replaces all four address fields together, and a null stored value
                // sets all four to null.
                if (mapEditedAddresses.containsKey(item.id)) {
                    val v = mapEditedAddresses[item.id]
                    item.ADDRESS = v?.ADDRESS
                    item.STATE = v?.STATE
                    item.CITY = v?.CITY
                    item.ZIP = v?.ZIP
                }

                if (mapEditedPhones.containsKey(item.id)) {
                    // A stored phone edit replaces the cell's value field V.
                    item.V = mapEditedPhones[item.id]
                }


                // getCellItem returns null for unknown EC names, and those cells are skipped.
                val cell = getCellItem(item)
                cell?.let {
                    items.add(it)
                }
            }
        }
        return items
    }

    fun convertPasswordChangeResponseToItems(response: PasswordCellsResponse): MutableList<Item<GroupieViewHolder>> {
        val items = mutableListOf<Item<GroupieViewHolder>>()
        // Null cells are filtered out before mapping, and the type name comes from the N field.
        response.PASSWORDCELLS?.CELLS?.filterNotNull()?.forEach { item ->
            items.add(
                when (item.N) {
                    "VPSingleValueEditTableViewCell" -> {
                        UIVPSingleValueEditTableViewItem(
                            cell = item,
                            isSettings = LoginSignUpEnum.isSettings
                        )
                    }
                    "VPSingleButtonTableViewCell" -> {
                        UIVPSingleButtonTableViewItem(cell = item)
                    }
                    "VPSingleImageCell" -> {
                        UIVPSingleImageItem(cell = item)
                    }
                    "VPExpandableTextViewTableViewCell" -> {
                        UIVPExpandableTextViewTableViewItem(
                            cell = item,
                            loginSignUpEnum = LoginSignUpEnum.isSettings
                        )
                    }
                    else -> {
                        // Unknown types become an empty item rather than being dropped, so the
                        // output has one item per non-null cell.
                        UIVPEmptyItem()
                    }
                }
            )
        }
        return items
    }

    fun getCellItem(cell: CELLS): UISettingsBaseItem? {
        // Chooses the settings item from the cell's EC field and returns null for any unmapped
        // name. The single-value edit row is matched here as VPCMSingleValueEditCell, while the
        // password screen matches VPSingleValueEditTableViewCell in N.
        return when (cell.EC) {
            "VPCMAddRowCell" -> {
                UIVPCMAddRowItem(cell = cell)
            }
            "VPCMAddressEditCell" -> {
                UIVPCMAddressEditItem(cell = cell)
            }
            "VPCMLabelValueEditCell" -> {
                UIVPCMLabelValueEditItem(cell = cell)
            }
            "VPCMSingleValueEditCell" -> {
                UIVPSingleValueEditTableViewItem(
                    cell = cell,
                    isSettings = LoginSignUpEnum.isSettings
                )
            }
            "VPSingleButtonTableViewCell" -> {
                UIVPSingleButtonTableViewItem(cell = cell)
            }
            else -> null
        }
    }
}
