/*
 * Lists the navigation actions reachable from the search-updates screen. Each one returns the
 * NavDirections built by the function of the same name in MyaccountXmlDirections. The private
 * constructor means the class is used only through its companion functions. Functions that take
 * arguments forward them unchanged.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.search_updates

import androidx.navigation.NavDirections

import org.vp.android.apps.search.MyaccountXmlDirections

class SearchUpdatesFragmentDirections private constructor() {
  companion object {
    fun actionToMyAccountFragment(): NavDirections = MyaccountXmlDirections.actionToMyAccountFragment()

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
     * daysBack defaults to 1 here, the same value SearchUpdatesFragmentArgs.fromBundle uses when
     * the key is absent. cdSearchId has no default and must always be supplied.
     */
    fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String): NavDirections =
        MyaccountXmlDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

    fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSearchNotificationsFragment()

    fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountFavtNotificationsFragment()

    /**
     * token and mode are nullable and are forwarded as given, including null.
     */
    fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        MyaccountXmlDirections.actionToChangePasswordFragment(token, mode)

    /**
     * The image list and the title are forwarded as given to build the gallery action.
     */
    fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
        MyaccountXmlDirections.actionToImageGalleryScreen(listImages, title)

    fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        MyaccountXmlDirections.actionToMapDirectionsMapViewBottomSheetFragment()
  }
}
