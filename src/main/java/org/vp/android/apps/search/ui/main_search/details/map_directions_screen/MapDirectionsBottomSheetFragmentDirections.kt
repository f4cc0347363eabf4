/*
 * Gives the map directions bottom sheet its navigation actions by forwarding each call to the
 * function of the same name on MyaccountXmlDirections. No function adds logic; each one returns
 * the NavDirections built there, so these destinations and arguments change only with that object.
 */
package org.vp.android.apps.search.ui.main_search.details.map_directions_screen

import androidx.navigation.NavDirections

import org.vp.android.apps.search.MyaccountXmlDirections

/**
 * The private constructor leaves the companion functions as the only way to use this class.
 */
class MapDirectionsBottomSheetFragmentDirections private constructor() {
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
     * daysBack defaults to 1 and cdSearchId has no default; both are passed on unchanged.
     */
    fun actionToSearchUpdatesFragment(daysBack: Int = 1, cdSearchId: String):
        NavDirections = MyaccountXmlDirections.actionToSearchUpdatesFragment(daysBack, cdSearchId)

    fun actionToMyAccountSearchNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountSearchNotificationsFragment()

    fun actionToMyAccountFavtNotificationsFragment(): NavDirections =
        MyaccountXmlDirections.actionToMyAccountFavtNotificationsFragment()

    /**
     * Both token and mode may be null and are forwarded as given.
     */
    fun actionToChangePasswordFragment(token: String?, mode: String?): NavDirections =
        MyaccountXmlDirections.actionToChangePasswordFragment(token, mode)

    /**
     * The image array and title go straight into the gallery action's arguments.
     */
    fun actionToImageGalleryScreen(listImages: Array<String>, title: String):
        NavDirections = MyaccountXmlDirections.actionToImageGalleryScreen(listImages, title)

    fun actionToMapDirectionsMapViewBottomSheetFragment(): NavDirections =
        MyaccountXmlDirections.actionToMapDirectionsMapViewBottomSheetFragment()
  }
}
