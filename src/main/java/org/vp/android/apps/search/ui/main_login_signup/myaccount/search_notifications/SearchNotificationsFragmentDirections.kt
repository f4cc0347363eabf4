/*
 * Supplies the navigation actions for the search notifications screen. Each function forwards to
 * the matching MyaccountXmlDirections function and returns its NavDirections unchanged. The
 * private constructor leaves the companion object as the only way in. Arguments given here are
 * passed through as they are.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.search_notifications

import androidx.navigation.NavDirections

import org.vp.android.apps.search.MyaccountXmlDirections

class SearchNotificationsFragmentDirections private constructor() {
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
     * daysBack defaults to 1, so a caller that omits it passes 1 on to the shared directions.
     * cdSearchId has no default and must always be given.
     */
    fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String): NavDirections =
        MyaccountXmlDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

    fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSearchNotificationsFragment()

    fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountFavtNotificationsFragment()

    /**
     * Both token and mode may be null, and they are forwarded without any check.
     */
    fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        MyaccountXmlDirections.actionToChangePasswordFragment(token, mode)

    fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
        MyaccountXmlDirections.actionToImageGalleryScreen(listImages, title)

    fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        MyaccountXmlDirections.actionToMapDirectionsMapViewBottomSheetFragment()
  }
}
