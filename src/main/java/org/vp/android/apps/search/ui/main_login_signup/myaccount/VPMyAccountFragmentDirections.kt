/*
 * Gathers the navigation actions the my-account screen can take behind one type. Each function
 * forwards its arguments in order to the matching function in MyaccountXmlDirections and returns
 * that NavDirections unchanged.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount

import androidx.navigation.NavDirections
import org.vp.android.apps.search.MyaccountXmlDirections

/**
 * The private constructor prevents instances, so callers use only the companion functions.
 */
class VPMyAccountFragmentDirections private constructor() {
  companion object {
    fun actionToMyAccountFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountFragment()

    fun actionToFavtListingFragment(): NavDirections =
        MyaccountXmlDirections.actionToFavtListingFragment()

    fun actionToPriceTackerListingFragment(): NavDirections =
        MyaccountXmlDirections.actionToPriceTackerListingFragment()

    fun toPropertyDetailsFragment(): NavDirections =
        MyaccountXmlDirections.toPropertyDetailsFragment()

    fun actionToSavedSearchNotificationsListingFragment(): NavDirections =
        MyaccountXmlDirections.actionToSavedSearchNotificationsListingFragment()

    fun actionToMyAccountSavedSearchesFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSavedSearchesFragment()

    fun actionToMyAccountSettingsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSettingsFragment()

    /**
     * daysBack defaults to 1, so actionToSearchUpdatesFragment(cdSearchId = "x") forwards (1,
     * "x").
     */
    fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String): NavDirections =
        MyaccountXmlDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

    fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSearchNotificationsFragment()

    fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountFavtNotificationsFragment()

    /**
     * Both values may be null and are passed on exactly as received.
     */
    fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        MyaccountXmlDirections.actionToChangePasswordFragment(token, mode)

    /**
     * The image array and title are handed over as they are, with no copying or checks here.
     */
    fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
        MyaccountXmlDirections.actionToImageGalleryScreen(listImages, title)

    fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        MyaccountXmlDirections.actionToMapDirectionsMapViewBottomSheetFragment()
  }
}
