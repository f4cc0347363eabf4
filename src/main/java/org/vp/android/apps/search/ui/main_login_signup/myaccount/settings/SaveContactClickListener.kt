/*
 * Builds a save-contact request from the edits held in the account view model when the view is
 * clicked. The work starts in the fragment's lifecycle scope on the IO dispatcher. It collects the
 * edited phones and addresses into lists and fills in the names and contact code. It then switches
 * to the main dispatcher to pass the request to saveContact.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings

import android.view.View

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.vp.android.apps.search.data.model.request.contact.SaveContactAddressView
import org.vp.android.apps.search.data.model.request.contact.SaveContactRequest
import org.vp.android.apps.search.data.model.request.contact.SaveContactRequestContext
import org.vp.android.apps.search.data.model.request.contact.SaveContactRequestPhone

class SaveContactClickListener(private val fragment: SettingsFragment) :
    View.OnClickListener {

    override fun onClick(view: View?) {

        // Running in lifecycleScope means the coroutine is cancelled if the fragment's lifecycle
        // is destroyed before it finishes.
        fragment.lifecycleScope.launch(Dispatchers.IO) {

            val saveContactRequestContext = SaveContactRequestContext()

            val contactsArray: MutableList<SaveContactRequestPhone> = ArrayList()

            // Only the map values are sent, one phone entry per edited key, and each entry gets
            // the same fixed type and description strings.
            fragment.myAccountViewModel.mapEditedPhones.keys.forEach {
                val value = fragment.myAccountViewModel.mapEditedPhones[it]
                contactsArray.add(SaveContactRequestPhone("Mobile", value, "Mobile"))
            }

            val memberAddressList: MutableList<SaveContactAddressView> = ArrayList()

            fragment.myAccountViewModel.mapEditedAddresses.keys.forEach {
                val value = fragment.myAccountViewModel.mapEditedAddresses[it]
                val addr_desc = "home"
                val co = "Home"
                // A null map value still adds an entry, with every address field null and only the
                // fixed description and type filled in.
                memberAddressList.add(
                    SaveContactAddressView(
                        value?.ADDRESS,
                        addr_desc,
                        value?.CITY,
                        co,
                        value?.ZIP,
                        value?.STATE,
                        value?.CADDR_CD_ADDRESS
                    )
                )
            }

            saveContactRequestContext.CC_FIRSTNAME = fragment.myAccountViewModel.firstName
            saveContactRequestContext.CC_LASTNAME = fragment.myAccountViewModel.lastName
            // Built from the same two name values as the fields above, joined by a single space.
            saveContactRequestContext.FullName =
                fragment.myAccountViewModel.firstName + " " + fragment.myAccountViewModel.lastName
            // If there is no logged-in user data, the contact code is null.
            saveContactRequestContext.cd_Contact =
                fragment.myAccountViewModel.loggedInUserData?.cd_Contact
            saveContactRequestContext.CM_PHONE_MAP = contactsArray
            saveContactRequestContext.CM_ADDRESS_VIEW = memberAddressList

            // saveContact is invoked on the main dispatcher, so the view model receives the
            // request on the main thread.
            withContext(Dispatchers.Main) {
                fragment.myAccountViewModel.saveContact(
                    SaveContactRequest(context = saveContactRequestContext)
                )
            }

        }

    }

}
