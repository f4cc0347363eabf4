/*
 * Gives the settings screen the same set of actions as
 * ChangePasswordBottomSheetFragmentDirections, each delegating to MyaccountXmlDirections and
 * returning its NavDirections, so both screens reach the same destinations. The class cannot be
 * instantiated. If an action's parameters change in MyaccountXmlDirections, both wrapper classes
 * must change with it or they stop compiling.
 */
package org.vp.android.apps.search.ui.main_login_signup.myaccount.settings

import androidx.navigation.NavDirections
import org.vp.android.apps.search.MyaccountXmlDirections

class SettingsFragmentDirections private constructor() {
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
     * cdSearchId is required, while an omitted daysBack becomes 1; for example, passing only
     * cdSearchId = "42" forwards (1, "42").
     */
    fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String): NavDirections =
        MyaccountXmlDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

    fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSearchNotificationsFragment()

    fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountFavtNotificationsFragment()

    /**
     * A null token or mode is accepted here and handed on unchanged.
     */
    fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        MyaccountXmlDirections.actionToChangePasswordFragment(token, mode)

    fun actionToImageGalleryScreen(listImages: Array<String>, title: String): NavDirections =
        MyaccountXmlDirections.actionToImageGalleryScreen(listImages, title)

    fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        MyaccountXmlDirections.actionToMapDirectionsMapViewBottomSheetFragment()
  }
}
