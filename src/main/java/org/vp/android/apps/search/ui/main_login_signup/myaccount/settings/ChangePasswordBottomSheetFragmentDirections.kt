/*
 * Offers the navigation actions available from the change-password bottom sheet. Each action
 * passes its arguments unchanged to the matching factory in MyaccountXmlDirections and returns the
 * NavDirections that factory builds. The private constructor means callers use only the companion
 * functions. No argument is checked or changed here, and only daysBack has a default.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings

import androidx.navigation.NavDirections
import org.vp.android.apps.search.MyaccountXmlDirections

class ChangePasswordBottomSheetFragmentDirections private constructor() {
  companion object {
    fun actionToMyAccountFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountFragment()

    fun actionToFavtListingFragment(): NavDirections =
        MyaccountXmlDirections.actionToFavtListingFragment()

    fun actionToPriceTackerListingFragment(): NavDirections =
        MyaccountXmlDirections.actionToPriceTackerListingFragment()

    fun toPropertyDetailsFragment(): NavDirections = MyaccountXmlDirections.toPropertyDetailsFragment()

    fun actionToSavedSearchNotificationsListingFragment(): NavDirections =
        MyaccountXmlDirections.actionToSavedSearchNotificationsListingFragment()

    fun actionToMyAccountSavedSearchesFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSavedSearchesFragment()

    fun actionToMyAccountSettingsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSettingsFragment()

    /**
     * Leaving out daysBack forwards 1. Since the default parameter comes first, a call that drops
     * it must name cdSearchId, as in actionToSearchUpdatesFragment(cdSearchId = id).
     */
    fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String): NavDirections =
        MyaccountXmlDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

    fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSearchNotificationsFragment()

    fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountFavtNotificationsFragment()

    /**
     * Both token and mode may be null and are forwarded without checks, matching the nullable
     * fields of ChangePasswordBottomSheetFragmentArgs.
     */
    fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        MyaccountXmlDirections.actionToChangePasswordFragment(token, mode)

    /**
     * The array reference and title are passed on as given, so any change to the array's contents
     * after this call goes with them.
     */
    fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
        MyaccountXmlDirections.actionToImageGalleryScreen(listImages, title)

    fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        MyaccountXmlDirections.actionToMapDirectionsMapViewBottomSheetFragment()
  }
}
